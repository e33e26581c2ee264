/*
 * Callback with no arguments, used to report a cancellation.
 */
package com.brironex.BriroNex.interfaces;

public interface OnCancelListener {
    void onCancel();
}
