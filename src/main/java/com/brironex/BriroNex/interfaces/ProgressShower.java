/*
 * Contract with no arguments for showing and hiding a progress indicator.
 */
package com.brironex.BriroNex.interfaces;

public interface ProgressShower {
    void showProgress();
    void hideProgress();
}
