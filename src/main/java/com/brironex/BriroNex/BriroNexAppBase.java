/*
 * Application subclass whose onCreate starts logging, Firebase, server settings, Fresco image
 * loading and the app's managers in a fixed sequence, before any activity is created. It also
 * installs the process-wide Segment analytics client. That client sends its traffic to the app's
 * own API server and passes each event through common, consent and location middleware. Later
 * calls can rely on the analytics client and the earlier managers already being set up.
 */
package com.brironex.BriroNex;

import android.app.Application;

import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.analytics.middleware.AnalyticsCommonMiddleware;
import com.brironex.BriroNex.analytics.middleware.AnalyticsConsentMiddleware;
import com.brironex.BriroNex.analytics.middleware.AnalyticsLocationMiddleware;
import com.brironex.BriroNex.analytics.privacy.DeviceConsentManager;
import com.brironex.BriroNex.helpers.AlertHubForegroundHook;
import com.brironex.BriroNex.helpers.NotificationHelper;
import com.brironex.BriroNex.helpers.TalsanoSingleton;
import com.brironex.BriroNex.manager.AcceptOrderInviteManager;
import com.brironex.BriroNex.manager.AcceptOrderTransferManager;
import com.brironex.BriroNex.manager.AlertsManager;
import com.brironex.BriroNex.manager.CarouselManager;
import com.brironex.BriroNex.manager.DevConsoleManager;
import com.brironex.BriroNex.manager.DeviceManager;
import com.brironex.BriroNex.manager.FenbenorManager;
import com.brironex.BriroNex.manager.GooglePayManager;
import com.brironex.BriroNex.manager.HeroesManager;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.MigrationManager;
import com.brironex.BriroNex.manager.MyListManager;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.OffersManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PaymentMethodsManager;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.BriroNex.manager.PrivacyLawManager;
import com.brironex.BriroNex.manager.RewardsManager;
import com.brironex.BriroNex.manager.RushManager;
import com.brironex.BriroNex.manager.SearchManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowGroupsManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.WatchlistManager;
import com.brironex.BriroNex.manager.filter.FilterManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.redbanner.RedBannerManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.datadog.android.log.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.segment.analytics.Analytics;
import com.segment.analytics.ConnectionFactory;

import java.io.IOException;
import java.net.HttpURLConnection;

import timber.log.Timber;

/**
 * Starts the app's singletons; each getInstance() returns null until its initialize() has run,
 * so the order follows what each manager reads from the ones before it.
 */
public class BriroNexAppBase extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Planted first so that log calls made by every initializer below are printed.
        Timber.plant(new Timber.DebugTree());
        FirebaseApp.initializeApp(this);
        // ServerUtils has to be ready before the analytics client is built, because the connection
        // factory asks it for the API server URL on every connection it opens.
        ServerUtils.initialize(this);
        Fresco.initialize(this);
        PreferencesManager.initialize(this);
        MigrationManager.initialize(this);
        DeviceManager.initialize(this);
        // Analytics.setSingletonInstance may be called only once per process and before any
        // Analytics.with call; Application.onCreate runs once per process, which meets that rule.
        Analytics.setSingletonInstance(new Analytics.Builder(this, getString(R.string.analytics_write_key))
                .connectionFactory(new ConnectionFactory() {
                    // Segment's settings and uploads go to the app's server (the stub records them).
                    @Override
                    protected HttpURLConnection openConnection(String url) throws IOException {
                        return super.openConnection(url.replaceFirst("^https?://[^/]+", ServerUtils.getApiServerUrl()));
                    }
                })
                .useSourceMiddleware(new AnalyticsCommonMiddleware())
                .useSourceMiddleware(new AnalyticsConsentMiddleware(DeviceConsentManager.INSTANCE))
                .useSourceMiddleware(new AnalyticsLocationMiddleware(LocationsManager.INSTANCE))
                .build());
        UserManager.initialize(this, new Logger());
        LocationsManager.INSTANCE.initialize(this);
        NotificationsManager.initialize(this);
        SegmentAnalytics.INSTANCE.initialize(this);
        SegmentManager.initialize(this);
        OrdersManager.initialize(this);
        ShowsManager.initialize();
        SearchManager.initialize();
        AlertsManager.initialize();
        OffersManager.initialize();
        PaymentMethodsManager.initialize();
        GooglePayManager.initialize();
        CarouselManager.initialize();
        HoldManager.initialize();
        HeroesManager.initialize();
        FilterManager.initialize(getResources());
        WatchlistManager.initialize();
        RushManager.initialize();
        ShowGroupsManager.initialize();
        RewardsManager.initialize();
        PrivacyLawManager.initialize();
        AcceptOrderInviteManager.initialize();
        AcceptOrderTransferManager.initialize();
        FenbenorManager.initialize();
        MyListManager.initialize(getResources());
        RedBannerManager.initialize();
        DevConsoleManager.initialize(this);
        AlertHubForegroundHook.INSTANCE.initialize();
        NotificationHelper.createNotificationChannel(this);
        TalsanoSingleton.INSTANCE.initialize(this);
    }
}
