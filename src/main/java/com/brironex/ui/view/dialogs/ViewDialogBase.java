package com.brironex.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.FontButton;

/**
 * Implement this class for custom dialogs with more complex inner views
 * Has 2 buttons - positive and negative, but these can be overridden
 */
public abstract class ViewDialogBase extends Dialog {
    private FrameLayout mContent;
    private FrameLayout mPositiveContainer;
    private FontButton mPositiveButton;
    private FontButton mNegativeButton;

    public ViewDialogBase(Context context, int viewId) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_view_base);

        mContent = (FrameLayout) findViewById(R.id.frame_right);
        mPositiveContainer = (FrameLayout) findViewById(R.id.frame_positive);
        mPositiveButton = (FontButton) findViewById(R.id.button_positive);
        mNegativeButton = (FontButton) findViewById(R.id.button_negative);
        LayoutInflater.from(context).inflate(viewId, mContent);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mPositiveButton) {
                    onPositiveClick();
                } else if (v == mNegativeButton) {
                    onNegativeClick();
                }
            }
        };

        mPositiveButton.setOnClickListener(onClickListener);
        mNegativeButton.setOnClickListener(onClickListener);

        mPositiveButton.setAllCaps(false);
        mNegativeButton.setAllCaps(false);

        mPositiveButton.setVisibility(showPositiveButton() ? View.VISIBLE : View.GONE);
        mNegativeButton.setVisibility(showNegativeButton() ? View.VISIBLE : View.GONE);

        mPositiveButton.setText(getPositiveButtonText());
        mNegativeButton.setText(getNegativeButtonText());
    }

    /**
     * If there is no positive button, override this method to return false
     * @return true if the positive button should be shown
     */
    protected boolean showPositiveButton() {
        return true;
    }

    /**
     * If there is no negative button, override this method to return false
     * @return true if the negative button should be shown
     */
    protected boolean showNegativeButton() {
        return true;
    }

    /**
     * @return the string to show on the positive button
     */
    protected String getPositiveButtonText() {
        return getContext().getString(R.string.cross_app_ok);
    }

    /**
     * @return the string to show on the negative button
     */
    protected abstract String getNegativeButtonText();

    /**
     * Override if the positive button should do something other than dismissing the dialog
     */
    protected void onPositiveClick() {
        dismiss();
    }

    /**
     * Override if the negative button should do something other than dismissing the dialog
     */
    protected void onNegativeClick() {
        dismiss();
    }

    /**
     * Call if you want the positive button to look different
     * @param view the View to show
     */
    protected void setCustomPositiveButton(View view) {
        // Remove all views except the base button
        for (int i = 1; i < mPositiveContainer.getChildCount(); i++) {
            mPositiveContainer.removeViewAt(i);
        }

        if (view == null) {
            mPositiveButton.setVisibility(View.VISIBLE);
        } else {
            mPositiveButton.setVisibility(View.GONE);
            mPositiveContainer.addView(view);
        }
    }
}
