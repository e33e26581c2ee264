/*
 * Toolbar for a show group screen: inflates a layout with back and bookmark buttons and a logo,
 * and forwards their clicks to a Listener. The nested Behavior is attached by default when the
 * view sits in a CoordinatorLayout. It recomputes the logo's top margin each time the parent
 * behavior reports a change, so the margin follows the toolbar's current height. The listener and
 * the bookmark selected state are set from outside, and the bookmark state is only read here,
 * never toggled.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brironex.BriroNex.R;
import com.brironex.ui.behaviors.CollapsingViewBehavior;

@CoordinatorLayout.DefaultBehavior(ShowGroupToolbarView.Behavior.class)
public class ShowGroupToolbarView extends FrameLayout implements View.OnClickListener {

    public Listener mListener;
    public ImageView mBookmark;
    public WebImageView mLogo;

    public ShowGroupToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        setFitsSystemWindows(true);
        inflate(context, R.layout.view_show_group_toolbar, this);

        mBookmark = (ImageView) findViewById(R.id.bookmark_button);
        mLogo = (WebImageView) findViewById(R.id.logo);

        findViewById(R.id.back_button).setOnClickListener(this);
        mBookmark.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks on both buttons are ignored.
        if (mListener != null) {
            final int viewId = view.getId();
            if (viewId == R.id.back_button) {
                mListener.onBackClick();
            } else if (viewId == R.id.bookmark_button) {
                // Reports the selected state as last set through setBookmarkSelected; the caller
                // decides the new state.
                mListener.onBookmarkClick(mBookmark.isSelected());
            }
        }
    }

    public void setLogo(String logoUrl) {
        // Adds an fm=png query parameter to the given URL before handing it to the logo view.
        Uri uri = Uri.parse(logoUrl).buildUpon().appendQueryParameter("fm", "png").build();
        mLogo.setImageURI(uri);
    }

    private void setLogoTopMargin(int topMargin) {
        // Guards calls made before the layout has been inflated.
        if (mLogo == null) {
            return;
        }
        final FrameLayout.LayoutParams layoutParams = (LayoutParams) mLogo.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mLogo.setLayoutParams(layoutParams);
    }

    public void setBookmarkSelected(boolean isSelected) {
        mBookmark.setSelected(isSelected);
    }

    public static class Behavior extends CollapsingViewBehavior<ShowGroupToolbarView> {

        public int mMinHeight = -1;
        public int mMaxHeight = -1;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, ShowGroupToolbarView child, View dependency) {
            boolean changed = super.onDependentViewChanged(parent, child, dependency);
            if (changed) {
                // -1 marks sizes not loaded yet; they are read from resources once, on the first
                // reported change.
                if (mMinHeight == -1 || mMaxHeight == -1) {
                    final Resources resources = child.getResources();
                    mMinHeight = resources.getDimensionPixelSize(R.dimen.show_group_toolbar_min_size);
                    mMaxHeight = resources.getDimensionPixelSize(R.dimen.show_group_toolbar_max_size);
                }

                // Equal sizes would make the divisor below zero, so the margin is left alone.
                if (mMaxHeight != mMinHeight) {
                    final int statusBarHeightPx = getLastAppliedWindowInsetsTop();
                    // The layout height includes the top window inset, so that inset is subtracted
                    // before comparing against the dimension sizes.
                    final int currentHeight = child.getLayoutParams().height - statusBarHeightPx;
                    final int heightDiff = mMaxHeight - currentHeight;
                    // With integer division, the margin falls linearly from mMinHeight when fully
                    // expanded to 0 when collapsed: with min 100 and max 300, a height of 300
                    // gives 100, a height of 200 gives 100 - 100*100/200 = 50, and a height of 100
                    // gives 0.
                    final int marginPx = mMinHeight - (mMinHeight * heightDiff) / (mMaxHeight - mMinHeight);
                    child.setLogoTopMargin(marginPx);
                }
            }
            return changed;
        }
    }

    public interface Listener {
        void onBackClick();
        void onBookmarkClick(boolean bookmarked);
    }
}
