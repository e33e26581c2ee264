/*
 * Forwards each Status delivered through the zbc callback to the wrapped zbi by calling setResult,
 * and rejects a null zbi at construction.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Objects;

public final class zbh extends zba {
    public final zbi zba;

    public zbh(zbi statusResultHolder) {
        super();
        Objects.requireNonNull(statusResultHolder);
        this.zba = statusResultHolder;
    }

    @Override
    public final void zbc(Status status) throws RemoteException {
        this.zba.setResult(status);
    }
}
