/*
 * Extends setContentView so that, once a layout is set, a toolbar inside a
 * FitSystemWindowsContainer is resized whenever the system insets change. The listener sets the
 * toolbar height to the toolbar_height dimension plus the top inset, using params that match the
 * toolbar's parent type. It pads the container's bottom when the container fits system windows,
 * calls the configureViewWithInsets hook for subclasses, and finally pads the toolbar's top.
 */
package com.brironex.BriroNex.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.FitSystemWindowsContainer;

/**
 * An activity does not require a toolbar.
 */
public class ToolbarActivityBase extends ActivityBase {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated, because the lookups below need its views.
        adjustToolbarForStatusBar();
    }

    /**
     * Resizes and pads the toolbar whenever the system window insets change.
     */
    public void adjustToolbarForStatusBar() {
        FitSystemWindowsContainer mainContainer = findViewById(R.id.main_content);
        if (mainContainer == null) {
            return;
        }

        final View toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return; // toolbar is not required.
        }

        mainContainer.setOnFitSystemWindowsListener(insets -> {
            // toolbar
            final int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height) + insets.top;

            LinearLayout.LayoutParams toolbarParams;
            // The layout params must match the parent's type. A 56px bar with a 24px top inset
            // gets a height of 80px.
            if (toolbar.getParent() instanceof LinearLayout) {
                toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
                toolbar.setLayoutParams(toolbarParams);
            } else if (toolbar.getParent() instanceof FrameLayout) {
                FrameLayout.LayoutParams frameToolbarParams;
                frameToolbarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
                toolbar.setLayoutParams(frameToolbarParams);
            } else if (toolbar.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relativeToolbarParams;
                relativeToolbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
                toolbar.setLayoutParams(relativeToolbarParams);
            } else {
                // Any other parent leaves everything unchanged, and neither the hook nor the
                // padding runs.
                return;
            }

            if (mainContainer.getFitsSystemWindows()) {
                mainContainer.setPadding(0, 0, 0, insets.bottom);
            }

            // Subclasses receive the insets after the toolbar is resized but before its top
            // padding is applied.
            configureViewWithInsets(insets);

            toolbar.setPadding(0, insets.top, 0, 0);
        });
    }

    /**
     * Empty by default; subclasses override it to adjust their own views for the insets.
     */
    public void configureViewWithInsets(Rect insets) {}
}
