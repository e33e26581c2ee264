/*
 * Opens or closes the on-screen keyboard. Hiding needs a view's window token, so the Activity form
 * uses the focused view, or the window's decor view when nothing has focus.
 */
package com.brironex.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // The decor view belongs to the same window, so its token still works when no view has
        // focus.
        hideSoftKeyboard(activity, focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // A null view does nothing.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view and opens the keyboard on it. */
    public static void showSoftKeyboard(Context context, View view) {
        if (view == null) return;
        // Focus is requested first so the keyboard opens on this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
