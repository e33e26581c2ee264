package com.brironex.BriroNex;

import android.app.Application;

import com.brironex.BriroNex.helpers.TalsanoSingleton;
import com.brironex.BriroNex.manager.AcceptOrderInviteManager;
import com.brironex.BriroNex.manager.AcceptOrderTransferManager;
import com.brironex.BriroNex.manager.FenbenorManager;
import com.brironex.BriroNex.manager.GooglePayManager;
import com.brironex.BriroNex.manager.MigrationManager;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import timber.log.Timber;

/**
 * Starts the app's singletons; each getInstance() returns null until its initialize() has run,
 * so the order follows what each manager reads from the ones before it.
 */
public class BriroNexAppBase extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        ServerUtils.initialize(this);
        Fresco.initialize(this);
        PreferencesManager.initialize(this);
        MigrationManager.initialize(this);
        GooglePayManager.initialize();
        FenbenorManager.initialize();
        AcceptOrderInviteManager.initialize();
        AcceptOrderTransferManager.initialize();
        TalsanoSingleton.INSTANCE.initialize(this);
    }
}
