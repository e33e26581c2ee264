/*
 * A vertical card built in code, padded on all sides by margin8. It adds three text views in
 * order: a bold title, then a regular subtitle and a regular description. The colour is kept in
 * mColor and applied only to the title, so getColor returns the last value set; it starts as the
 * primary text colour. The subtitle stays shown until shouldShowSubtitle(false) hides it.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;

/**
 * A card with a title, an optional subtitle and a description; its colour tints the title.
 */
public class InformationCardView extends LinearLayout {
    private final TextView mTitle;
    private final TextView mSubtitle;
    private final TextView mDescription;
    private int mColor;

    public InformationCardView(Context context) {
        this(context, null);
    }

    public InformationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin8);
        setPadding(padding, padding, padding, padding);
        mTitle = addTextView(Typeface.BOLD);
        mSubtitle = addTextView(Typeface.NORMAL);
        mDescription = addTextView(Typeface.NORMAL);
        // Called after mTitle exists, since setColor tints it.
        setColor(ContextCompat.getColor(context, R.color.kondo_primary_text));
    }

    private TextView addTextView(int style) {
        TextView view = new TextView(getContext());
        // A null typeface with a style gives the default font family in that style.
        view.setTypeface(null, style);
        addView(view);
        return view;
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public String getSubtitle() {
        return mSubtitle.getText().toString();
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setText(subtitle);
    }

    public String getDescription() {
        return mDescription.getText().toString();
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        mTitle.setTextColor(color);
    }

    public void shouldShowSubtitle(boolean show) {
        // GONE rather than INVISIBLE, so a hidden subtitle leaves no gap.
        mSubtitle.setVisibility(show ? VISIBLE : GONE);
    }
}
