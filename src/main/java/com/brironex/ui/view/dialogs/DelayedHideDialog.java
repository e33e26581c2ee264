package com.brironex.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog whose hide() closes it after a short delay, so the tap that closed it is seen first.
 */
public class DelayedHideDialog extends Dialog {
    private static final long HIDE_DELAY_MILLIS = 200;

    public DelayedHideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void hide() {
        getWindow().getDecorView().postDelayed(this::dismiss, HIDE_DELAY_MILLIS);
    }
}
