/*
 * Base for a button that sets or cancels an alert; click handling and state live here, and visuals
 * are left to subclasses. A click goes to the AlertButtonListener as a cancel when mIsAlertSet is
 * true and as a set otherwise, and is ignored while progress shows or an animation runs.
 * showProgress() marks a request in progress, and setAlertSet() clears it and applies the new
 * state through changeButtonState().
 */
package com.brironex.ui.view.alert;

import timber.log.Timber;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brironex.BriroNex.helpers.AlertButtonHelper;
public abstract class AlertButtonBase extends FrameLayout implements View.OnClickListener{

    public interface AlertButtonListener {
        void onSetClick();
        void onCancelClick();
    }

    public boolean mIsAlertSet = false;
    /**
     * Not changed in this class; while true, clicks and setAlertSet() calls are ignored.
     */
    public boolean mIsAnimating = false;
    public boolean mIsProgressShown = false;
    public AlertButtonListener mListener;

    public AlertButtonBase(Context context) {
        super(context);
        init(context);
    }

    public AlertButtonBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AlertButtonBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    protected void init(Context context) {
        // Registers through super because this class's own setOnClickListener() throws.
        super.setOnClickListener(this);
    }

    protected abstract void changeButtonState(boolean isSetClick, boolean animated);

    public abstract void showProgressInternal();

    public abstract void hideProgressInternal();

    public void setAlertListener(AlertButtonListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " manages it's own clicks. Call setAlertListener() instead");
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is logged as an error and dropped.
        if (mListener == null) {
            Timber.e(getClass().getSimpleName() + " must be paired with an instance of " + AlertButtonHelper.class.getSimpleName() + " in order to function properly");
            return;
        }

        if (!mIsProgressShown && !mIsAnimating) {
            if (mIsAlertSet) {
                mListener.onCancelClick();
            } else {
                mListener.onSetClick();
            }
        }
    }

    public void showProgress() {
        mIsProgressShown = true;
        showProgressInternal();
    }

    public void setAlertSet(boolean isAlertSet, boolean animated) {
        // An update arriving mid-animation is dropped, not queued, so the state and visuals keep
        // their old values.
        if (mIsAnimating) {
            return;
        }

        mIsProgressShown = false;
        hideProgressInternal();
        mIsAlertSet = isAlertSet;
        changeButtonState(isAlertSet, animated);
    }

    public boolean isAlertSet() {
        return mIsAlertSet;
    }

}
