/*
 * Narrows OldCheckoutContract's View for the regular checkout, so implementers only supply
 * setSubmitButtonEnabled(boolean). Default methods forward the two-argument version to it and turn
 * setWarningText and updateDesigns into no-ops.
 */
package com.brironex.BriroNex.contracts;

import com.brironex.data.HarryPotterShow;

/** The regular checkout's contract: the old contract without the HP-only view calls. */
public interface CheckoutContract extends OldCheckoutContract {

    interface View extends OldCheckoutContract.View {
        void setSubmitButtonEnabled(boolean enabled);

        @Override
        default void setSubmitButtonEnabled(boolean enabled, HarryPotterShow show) {
            setSubmitButtonEnabled(enabled);
        }

        @Override
        default void setWarningText(int resId) {
        }

        @Override
        default void updateDesigns(HarryPotterShow show) {
        }
    }
}
