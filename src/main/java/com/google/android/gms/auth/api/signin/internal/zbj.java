/*
 * Forwards each Status delivered through the zbd callback to the wrapped zbk by calling setResult,
 * and rejects a null zbk at construction.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Objects;

public final class zbj extends zba {
    public final zbk zba;

    public zbj(zbk statusResultHolderB) {
        super();
        Objects.requireNonNull(statusResultHolderB);
        this.zba = statusResultHolderB;
    }

    @Override
    public final void zbd(Status status) throws RemoteException {
        this.zba.setResult(status);
    }
}
