// Stand-in for material-menu's MaterialMenuView (com.balysv:material-menu, not served): a button
// showing a MaterialMenuDrawable.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MaterialMenuView extends View {
    private final MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The color is always black here and no XML attributes are read, while material-menu's
        // view takes its color and other settings from its mm_ attributes.
        drawable = new MaterialMenuDrawable(Color.BLACK, density);
        drawable.setCallback(this);
        setClickable(true);
        setMinimumWidth(Math.round(48 * density));
        setMinimumHeight(Math.round(48 * density));
    }

    public void setIconState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void animateIconState(MaterialMenuDrawable.IconState state) {
        drawable.animateIconState(state);
    }

    public void setColor(int color) {
        drawable.setColor(color);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the drawable's size plus padding, at least the minimum (a finger's size)
        int w = Math.max(drawable.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int h = Math.max(drawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
    }
}
