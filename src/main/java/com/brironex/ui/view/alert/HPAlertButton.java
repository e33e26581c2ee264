/*
 * Shows an alert button that switches between set and cancel text and can swap its label for a
 * progress view. The base class decides when changeButtonState and the progress methods run, and
 * this subclass only changes what is shown. The alert type chosen with setAlertType picks the
 * set-alert wording, defaulting to the regular form.
 */
package com.brironex.ui.view.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.AlertType;

public class HPAlertButton extends AlertButtonBase {
    private TextView mAlertButton;
    private View mProgress;
    private FrameLayout mContainer;
    private AlertType mAlertType = AlertType.REGULAR;

    public HPAlertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The views bound here are used by every other method, so they must be set before colors,
     * progress or state changes are applied.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        View view = inflate(context, R.layout.view_hp_alert_button, this);
        mAlertButton = (TextView)view.findViewById(R.id.alert_button);
        mProgress = view.findViewById(R.id.progress);
        mContainer = (FrameLayout)view.findViewById(R.id.container);
    }

    public void setColors(int backgroundColor, int textColor) {
        mAlertButton.setTextColor(textColor);
        mContainer.setBackgroundColor(backgroundColor);
    }

    public void setAlertType(AlertType alertType) {
        // Storing the type does not change the text; it takes effect on the next changeButtonState
        // call.
        mAlertType = alertType;
    }

    @Override
    public void showProgressInternal() {
        // INVISIBLE keeps the text's space, so the button keeps its size while the progress view
        // shows.
        mAlertButton.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressInternal() {
        mAlertButton.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void changeButtonState(boolean alertSet, boolean alertSubscribed) {
        // An alert that is set always shows the cancel text whatever the type; only the unset
        // state depends on the alert type, with LOTTERY using its own wording.
        if (alertSet) {
            mAlertButton.setText(R.string.hp_lottery_ticket_card_button_cancel);
        } else {
            mAlertButton.setText(mAlertType == AlertType.LOTTERY ?
                    R.string.hp_lottery_card_set_alert : R.string.hp_lottery_ticket_card_button_set);
        }
    }
}
