/*
 * Two static view helpers. One finds the activity behind a view's context by unwrapping context
 * wrappers. The other detaches a view from its parent group.
 */
package com.brironex.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /** The activity the view's context wraps, or null. */
    public static Activity getContainingActivity(View view) {
        Context context = view.getContext();
        // Stops at the first base context that is not a wrapper and then returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void removeViewFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
