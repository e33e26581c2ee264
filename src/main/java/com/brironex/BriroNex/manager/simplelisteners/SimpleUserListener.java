/*
 * Empty UserManager.UserListener for subclasses that override only what they handle.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.UserManager;
import com.brironex.data.Customer;
import com.brironex.data.payment.CreditCard;
import com.brironex.server.ServerResponse;

public class SimpleUserListener implements UserManager.UserListener {
    @Override public void onUserLogin(boolean success) {}
    /**
     * Drops loggedOut and forwards to the one-argument form, so a subclass overrides
     * onUserUpdateSuccess(Customer) unless it needs that flag.
     */
    @Override public void onUserUpdateSuccess(Customer customer, boolean loggedOut) { onUserUpdateSuccess(customer); }
    public void onUserUpdateSuccess(Customer customer) {}
    @Override public void onUserUpdateFail(ServerResponse serverResponse) {}
    @Override public void onPaymentMethodUpdate(CreditCard creditCard) {}
}
