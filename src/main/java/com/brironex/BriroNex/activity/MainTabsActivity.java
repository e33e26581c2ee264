/*
 * Runs the main screen: five bottom-bar tab views are mapped to TabFragment instances that are
 * created on first use, cached in mFragmentMap by tab view id, and swapped by hiding the current
 * one and adding or showing the next in a single transaction. Startup is gated by several flags:
 * the splash exits only once remote config has finished (or waiting is no longer required), the
 * splash and first fragment have reported layout, and onboarding is not showing, and the first tab
 * selection waits for config and for the activity to be resumed. Listeners registered on singleton
 * managers in onCreate react to banner, order, lottery, hold, location, rewards and login changes.
 * A top info banner slides in and out by animating its top margin while feeding matching top
 * insets to the fragment container. Intent extras such as tabToSelect, lotteryEntryId,
 * openAccountSettings and openAvios decide which tab and overlay appear, and several are removed
 * once used so they act only once.
 */
package com.brironex.BriroNex.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.ProductBannerAdapter;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.extensions.FragmentActivityExtensionsKt;
import com.brironex.BriroNex.extensions.NumberExtensionsKt;
import com.brironex.BriroNex.fragment.AccountFragment;
import com.brironex.BriroNex.fragment.AllShowsFragment;
import com.brironex.BriroNex.fragment.CalendarFilterFragment;
import com.brironex.BriroNex.fragment.ExclusiveDealsFragment;
import com.brironex.BriroNex.fragment.FragmentBase;
import com.brironex.BriroNex.fragment.MembershipHubFragment;
import com.brironex.BriroNex.fragment.SearchFragment;
import com.brironex.BriroNex.fragment.SplashScreenFragment;
import com.brironex.BriroNex.fragment.TabFragment;
import com.brironex.BriroNex.fragment.orders.OrdersFragment;
import com.brironex.BriroNex.helper.AviosAccountPresenter;
import com.brironex.BriroNex.helpers.BottomNavigationBarHelper;
import com.brironex.BriroNex.helpers.CustomTrigger;
import com.brironex.BriroNex.helpers.IterableInAppHelper;
import com.brironex.BriroNex.helpers.LaunchHelper;
import com.brironex.BriroNex.helpers.LocationSuggestionHelper;
import com.brironex.BriroNex.helpers.PreferenceCollectionHelper;
import com.brironex.BriroNex.helpers.RatingDialogHelper;
import com.brironex.BriroNex.helpers.UpcomingOrdersHelper;
import com.brironex.BriroNex.interfaces.RedBannerHolder;
import com.brironex.BriroNex.interfaces.RedBannerHolderListener;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.NotificationsManager;
import com.brironex.BriroNex.manager.OffersManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.BriroNex.manager.PrivacyLawManager;
import com.brironex.BriroNex.manager.RewardsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.WatchlistManager;
import com.brironex.BriroNex.manager.infobanner.InfoBanner;
import com.brironex.BriroNex.manager.infobanner.InfoBannerManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOffersListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.BriroNex.presenters.DialogFragmentPresenter;
import com.brironex.BriroNex.repositories.GrowthBookBoolean;
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl;
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl;
import com.brironex.BriroNex.utils.ConsentModeTrackingUtils;
import com.brironex.BriroNex.utils.RemoteConfigLoader;
import com.brironex.BriroNex.viewmodel.FilterViewModel;
import com.brironex.BriroNex.viewmodel.MainTabsViewModel;
import com.brironex.data.Customer;
import com.brironex.data.LotteryEntry;
import com.brironex.data.LotteryStatus;
import com.brironex.data.Modal;
import com.brironex.data.NotificationMessage;
import com.brironex.data.Order;
import com.brironex.data.PrivacyLaw;
import com.brironex.data.contentful.Location;
import com.brironex.data.contentful.ProductBanner;
import com.brironex.data.contentful.ProductBannerKt;
import com.brironex.data.membership.RewardsTier;
import com.brironex.data.membership.RewardsTierKt;
import com.brironex.newlogin.NewOnboardingActivity;
import com.brironex.server.ServerResponse;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.ErrorView;
import com.brironex.ui.view.FitSystemWindowsContainer;
import com.brironex.ui.view.InfoBannerView;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MainTabsActivity extends HeroesActivityBase implements RedBannerHolder, View.OnClickListener,
        SplashScreenFragment.SplashScreenHolder, FragmentBase.FragmentHolder, ProductBannerAdapter.Listener {

    /**
     * Set from the "is_lottery" extra in handleIntent; the rate-us sheet also requires the
     * "prefSawRateUsDialog" preference to be unset, so it appears at most once per install.
     */
    public boolean mMustShowRateUsDialog = false;
    /**
     * True while the login screen opened from the account tab is up; onClick ignores every tab tap
     * until the login result callback resets it.
     */
    public boolean showingLoginPage = false;

    public FitSystemWindowsContainer mRootView;
    public InfoBannerView mInfoBannerView;
    public FitSystemWindowsContainer mFragmentsContainer;
    public View mErrorViewContainer;
    public ErrorView mErrorView;
    public View mMeMenuButton;
    public View mSearchButton;
    public View mOrdersButton;
    public View mProgressView;

    public SplashScreenFragment mSplashScreenFragment;
    public BottomNavigationView mBottomNavView;

    public LaunchHelper mLaunchHelper;
    /**
     * Registered in onCreate before setContentView, because the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    public ActivityResultLauncher<Intent> activityResultRequestOnboarding;
    /**
     * Both this and mIsShowingSplashScreen make canShowNotification return false; this one also
     * keeps hideSplashScreenIfReady from exiting the splash.
     */
    public boolean mIsShowingOnboarding;
    public boolean mIsShowingSplashScreen;
    /**
     * Keeps the GrowthBook refresh callback from launching onboarding more than once, even if the
     * callback fires repeatedly.
     */
    public boolean mHasHandledOnboardingRefresh = false;
    /**
     * Starts true and is cleared only when the splash begins its exit; while true, handleIntent
     * leaves initial tab selection to onRemoteConfigFetchFinished.
     */
    public boolean mMustWaitForRemoteConfig = true;
    /**
     * This flag, mSplashScreenLayoutFinished and mInitialFragmentLayoutFinished are the readiness
     * conditions that hideSplashScreenIfReady requires together.
     */
    public boolean mRemoteConfigFetchFinished = false;
    public boolean mSplashScreenLayoutFinished = false;
    public boolean mInitialFragmentLayoutFinished = false;
    /**
     * Set when config finishes while the activity is not resumed; onResume consumes it and
     * performs the deferred initial tab selection.
     */
    public boolean mMustSelectInitialTabOnResume = false;

    public DialogFragmentPresenter mDialogPresenter;

    /**
     * Position in this array is the Tab enum index, and mTabs is filled in the same order, so
     * Tab.ORDERS (index 3) resolves to the R.id.tab_orders view.
     */
    public final int[] mTabIds = new int[]{
            R.id.tab_all_shows,
            R.id.tab_search,
            R.id.tab_exclusive_deals,
            R.id.tab_orders,
            R.id.me_menu
    };
    /**
     * -1 means no tab has been selected yet; the value is a tab view id, saved and restored
     * through STATE_SELECTED_TAB_ID.
     */
    public int mSelectedTabId = -1;
    /**
     * Keyed by tab view id; onNewIntent clears it so the next selection builds new fragments that
     * read the new intent's extras.
     */
    public final SparseArray<TabFragment> mFragmentMap = new SparseArray<>();
    public TabFragment mCurrentFragment;

    // SparseArray doesn't allow typed for loops so use an ArrayList and make sure the order of
    // mTabIds and the adding of elements to this ArrayList are maintained
    public ArrayList<View> mTabs = new ArrayList<>();
    /**
     * Read from the heroes_list_columns integer resource in onCreate, so it follows the current
     * resource configuration.
     */
    public int mHeroesColumnsCount = 1;

    public FilterViewModel filterViewModel;
    public MainTabsViewModel viewModel;

    /**
     * Holds a privacy-law load error that arrived while no tab fragment existed;
     * updateAfterChangeFragment hands it to the next fragment shown and clears it.
     */
    public ServerResponse mErrorResponseToShow;

    /**
     * Does nothing when the nav view is not yet bound, which is the case before onCreate runs
     * setContentView.
     */
    public void setBottomNavVisibility(int visibility) {
        if(mBottomNavView != null) {
            mBottomNavView.setVisibility(visibility);
        }
    }
    
    /**
     * Only ever shows the bar; on the account tab (me_menu) visibility is left as it is.
     */
    public void showBottomNavIfNotMembershipHub() {
        if (mSelectedTabId != R.id.me_menu) {
            setBottomNavVisibility(View.VISIBLE);
        }
    }

    /**
     * Selected icons take the given colour and unselected icons take R.color.unselected_tab.
     */
    public final void tintTabIcons(Integer color) {
        int unselectedColor = getColor(R.color.unselected_tab);
        BottomNavigationBarHelper.tintIconColor(mBottomNavView, color, unselectedColor);
    }

    /**
     * For a logged-in customer the icons take their rewards tier colour; if the customer has no
     * tier the previous tint stays; when logged out they turn white. Selection is re-applied
     * afterwards so the highlighted tab matches mSelectedTabId.
     */
    public final void updateBottomNavigation() {
        Customer customer = UserManager.getInstance().getCustomer();
        if (customer != null) {
            setAccountTabTitle();
            RewardsTier rewardsTier = customer.getCurrentRewardsTier();
            if (rewardsTier != null) {
                tintTabIcons(RewardsTierKt.colorInt(rewardsTier));
            }
        } else {
            setAccountTabTitle();
            tintTabIcons(Color.WHITE);
        }
        updateExclusiveDealsVisibility();

        if (mSelectedTabId != -1) {
            // Make sure the selected tab is highlighted
            View selectedTab = findViewById(mSelectedTabId);
            deselectAllTabs();
            selectedTab.setSelected(true);
        }

    }

    /**
     * Uses the same profile title whether or not a user is logged in.
     */
    public void setAccountTabTitle() {
        mBottomNavView.getMenu().findItem(R.id.me_menu).setTitle(getString(R.string.tab_profile));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The onboarding launcher is registered before anything else can try to launch it.
        setActivityResultRequestCode();

        // Success and failure/timeout both end in onRemoteConfigFetchFinished, so startup never
        // stalls waiting on remote config.
        mLaunchHelper = new LaunchHelper();
        mLaunchHelper.start(new RemoteConfigLoader.Listener() {
            @Override
            public void configLoaded() {
                onRemoteConfigFetchFinished();
            }

            @Override
            public void configLoadFailedOrReachedTimeout() {
                onRemoteConfigFetchFinished();
            }
        });

        // The splash is assumed visible from the start; only onExitAnimationEnd clears this, and
        // that unblocks canShowNotification.
        mIsShowingSplashScreen = true;

        // The presenter is added as a lifecycle observer so it receives this activity's lifecycle
        // events.
        mDialogPresenter = new DialogFragmentPresenter(this);
        getLifecycle().addObserver(mDialogPresenter);

        setContentView(R.layout.activity_main_tabs);

        mRootView = findViewById(R.id.root_view);
        mInfoBannerView = findViewById(R.id.info_banner);
        mFragmentsContainer = findViewById(R.id.content);
        mErrorViewContainer = findViewById(R.id.error_view_container);
        mErrorView = findViewById(R.id.error_view);
        mMeMenuButton = findViewById(R.id.me_menu);
        mSearchButton = findViewById(R.id.tab_search);
        mOrdersButton = findViewById(R.id.tab_orders);
        mProgressView = findViewById(R.id.circular_progress);
        mBottomNavView = findViewById(R.id.nav_bar_new);

        // The system top inset becomes the banner's top padding and the bottom inset becomes the
        // nav bar's bottom padding, so neither is drawn under the system bars.
        mRootView.setOnFitSystemWindowsListener(rect -> {
            // Fit the info banner view to the top of the available space
            mInfoBannerView.setPadding(0, rect.top, 0, 0);
            mBottomNavView.setPadding(0, 0, 0, rect.bottom);
        });

        // Callers can skip the splash with the "hideSplashScreen" extra; a null intent counts as
        // false.
        boolean hideSplashScreen = getIntent() != null ? getIntent().getBooleanExtra("hideSplashScreen", false) : false;

        // The splash fragment comes from the layout; if it is missing, mSplashScreenFragment stays
        // null and hideSplashScreenIfReady never starts the exit animation.
        Fragment splashFragment = getSupportFragmentManager().findFragmentById(R.id.splash_fragment);
        if (splashFragment instanceof SplashScreenFragment) {
            mSplashScreenFragment = (SplashScreenFragment) splashFragment;

            if (hideSplashScreen) {
                mSplashScreenFragment.hide();
            }
        }

        // Container insets are passed on to every attached FragmentBase that has a view.
        mFragmentsContainer.setOnFitSystemWindowsListener(mFragmentsContainerListener);

        // The first banner update waits for the pre-draw pass because changeInfoBannerState does
        // nothing while the banner height is 0. The listener removes itself so it runs once, and
        // this first update does not animate.
        mInfoBannerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mInfoBannerView.getViewTreeObserver().removeOnPreDrawListener(this);
                updateInfoBannerAndUpcomingOrders(false);
                return true;
            }
        });

        mInfoBannerView.setBannerListener(new InfoBannerView.InfoBannerViewListener() {
            @Override
            public void onBannerClick() {
                InfoBannerManager.getInstance().performBannerAction(MainTabsActivity.this, mInfoBannerView.getBanner());
            }

            @Override
            public void onCloseClick() {
                // Once the dismissal request completes, the callback switches to the orders tab.
                InfoBannerManager.getInstance().requestDismissBanner(MainTabsActivity.this,
                        mInfoBannerView.getBanner(),
                        () -> {
                            selectTab(mOrdersButton, false);
                            return null;
                        });
            }
        });

        // Read once here from an integer resource that can differ by configuration.
        mHeroesColumnsCount = getResources().getInteger(R.integer.heroes_list_columns);

        mMeMenuButton.setOnClickListener(this);
        // A null tint list makes BottomNavigationView draw icons in their own drawable colours
        // instead of its default selection tint.
        mBottomNavView.setItemIconTintList(null);
        mSearchButton.setOnClickListener(this);

        // Both view models are scoped to this activity, and their event observers are attached
        // straight away.
        viewModel = new ViewModelProvider(this).get(MainTabsViewModel.class);
        filterViewModel = new ViewModelProvider(this).get(FilterViewModel.class);
        initObservers();

        // Fills mTabs in mTabIds order, which selectTab(int) and updateExclusiveDealsVisibility
        // rely on, and routes every tab tap through onClick.
        for (int id : mTabIds) {
            View tab = findViewById(id);
            tab.setOnClickListener(this);
            mTabs.add(tab);
        }

        // Make Google Play Services available on the device
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);

        LocationsManager.getInstance().addListener(mLocationsListener);
        OrdersManager.getInstance().addListener(mOrdersListener);
        OffersManager.getInstance().addListener(mOffersListener);
        InfoBannerManager.getInstance().addListener(mInfoBannerListener);
        HoldManager.getInstance().addListener(mHoldListener);
        UserManager.getInstance().addListener(mUserListener);
        PrivacyLawManager.getInstance().addListener(mPrivacyLawListener);
        WatchlistManager.getInstance().addListener(mWatchlistListener);
        RewardsManager.getInstance().addListener(mRewardsManagerListener);

        // On recreation only the selected tab's fragment is found again, using its class simple
        // name, which is the tag updateAfterChangeFragment adds it under. Other tabs are left out
        // of the map and get new instances when selected.
        if (savedInstanceState != null) {
            mGotHeroesResponse = savedInstanceState.getBoolean(STATE_GOT_HEROES_RESPONSE, false);
            mSelectedTabId = savedInstanceState.getInt(STATE_SELECTED_TAB_ID, -1);

            if (mSelectedTabId != -1) {
                String tag = getFragmentTagForTabId(mSelectedTabId);
                if (tag != null) {
                    final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

                    if (fragment instanceof TabFragment) {
                        mCurrentFragment = (TabFragment) fragment;

                        mFragmentMap.put(mSelectedTabId, mCurrentFragment);

                        View tab = findViewById(mSelectedTabId);
                        tab.setSelected(true);
                    }
                }
            }
        }

        // Has to run after mTabs is filled, because it reads mTabs at the EXCLUSIVE_DEALS index.
        updateExclusiveDealsVisibility();
        updateBottomNavigation();

        // mMustWaitForRemoteConfig is still true at this point, so tab selection is skipped here
        // and left to the config callback.
        handleIntent(getIntent());

        showStandalonePreferenceQuestionsIfNeeded();
    }

    public final void showStandalonePreferenceQuestionsIfNeeded() {
        // The question screen opens as a separate activity on top of this one.
        if (PreferenceCollectionHelper.INSTANCE.shouldShowStandalonePreferenceQuestions()) {
            Intent standalonePreferenceQuestionsIntent = StandalonePreferenceQuestionsActivity.newIntent(this);
            startActivity(standalonePreferenceQuestionsIntent);
        }
    }

    public final void setActivityResultRequestCode() {
        // Register ActivityResultLauncher
        activityResultRequestOnboarding = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Onboarding is over whatever the result; if LaunchHelper accepts the result,
                    // pending notifications are replayed and the splash exit is tried again now
                    // that onboarding no longer blocks it.
                    mIsShowingOnboarding = false;

                    if (mLaunchHelper.onOnboardingActivityResult(MainTabsActivity.this, result.getResultCode())) {
                        handlePendingNotificationIfNecessary();
                        hideSplashScreenIfReady();
                    }
                });
    }

    /**
     * Adds the orders badge only; it is removed in updateAfterChangeFragment when the orders tab
     * is opened. The offsets are 5 and 2 converted to pixels by getPx.
     */
    public final void setUpNotificationBadge() {

        if (UpcomingOrdersHelper.shouldShowNotificationBadge()) {
            BadgeDrawable badgeDrawable =mBottomNavView.getOrCreateBadge(R.id.tab_orders);
            badgeDrawable.setBackgroundColor(0xFF3d3c51);
            badgeDrawable.setVerticalOffset(NumberExtensionsKt.getPx(5));
            badgeDrawable.setHorizontalOffset(NumberExtensionsKt.getPx(2));
            badgeDrawable.setVisible(true);
        }
    }

    public final void initObservers() {
        viewModel.getEvent().observe(this, event -> {
            // The view model requests a tab by Tab enum, which is turned into a tab index and
            // selected without forcing.
            if (event instanceof MainTabsViewModel.Event.OpenTab) {
                selectTab(((MainTabsViewModel.Event.OpenTab) event).getTab().index, false);
            }
        });

        filterViewModel.getEvent().observe(this, event -> {
            if (event instanceof FilterViewModel.Event.OnLocationFilterSelected) {
                openLocationSelection();
            }
            if (event instanceof FilterViewModel.Event.OnDateFilterSelected) {
                openDateSelection();
            }
            if (event instanceof FilterViewModel.Event.OnOpenRegistration) {
                // For a logged-out user, WatchlistManager handles the registration flow and is
                // given the event's onLoggedIn.
                WatchlistManager.getInstance().handleLoggedOutUser(this, ((FilterViewModel.Event.OnOpenRegistration) event).getOnLoggedIn());
            }
        });
    }

    public final void openLocationSelection() {
        // The switcher starts on the current location's id; it assumes a current location exists.
        Intent intent = LocationSwitcherActivity.newInstance(
                this,
                LocationSwitcherActivity.State.SELECT_LOCATION,
                LocationsManager.getInstance().getCurrentLocation().getId()
        );

        startActivityForResult(intent, result -> {
            Intent data = result.getData();
            // The location changes only on RESULT_OK with data; a missing "chosen_location" extra
            // gives -1 to changeLocation.
            if (data != null && result.getResultCode() == RESULT_OK) {
                int chosenLocationId = data.getIntExtra("chosen_location", -1);
                LocationsManager.getInstance().changeLocation(chosenLocationId);
            }

            return Unit.INSTANCE;
        });

    }

    public final void openDateSelection() {
        final FragmentManager fm = getSupportFragmentManager();

        // The tag check stops repeated taps from stacking a second calendar dialog.
        if (fm.findFragmentByTag("calendar_filter") == null) {
            new CalendarFilterFragment().show(fm, "calendar_filter");
        }
    }

    public final void handlePendingNotificationIfNecessary() {
        final NotificationMessage notificationMessage = NotificationsManager.getInstance().getPendingNotification();
        if (notificationMessage != null) {
            // The pending notification is cleared before it is handled, so calling this method
            // again cannot show it twice.
            NotificationsManager.getInstance().setPendingNotification(null);
            handleNotification(notificationMessage, false);
        }

        // An app-open in-app message lookup for the current location runs on every call, whether
        // or not there was a pending notification.
        String locationAbbreviation = LocationsManager.getInstance().getCurrentLocation().getAbbr();

        IterableInAppHelper.findMessageToShow(CustomTrigger.APP_OPEN, locationAbbreviation);
    }

    public final void handleRateUsDialogIfNecessary() {
        // Shows the feedback sheet only when the intent flagged a lottery, and records that it was
        // shown so it never appears again.
        if (mMustShowRateUsDialog && !PreferencesManager.getInstance().getBoolean("prefSawRateUsDialog", false)) {
            RatingDialogHelper.showFeedbackBottomSheet(this, getSupportFragmentManager());
            PreferencesManager.getInstance().putBoolean("prefSawRateUsDialog", true);
        }
    }

    /**
     * Records completion for the splash gate, then selects the initial tab now if resumed, or sets
     * a flag so onResume does it.
     */
    public final void onRemoteConfigFetchFinished() {
        mRemoteConfigFetchFinished = true;

        if (isActivityResumed()) {
            // If the activity is already resumed then select the initial tab now
            selectInitialTab(getIntent());
        } else {
            mMustSelectInitialTabOnResume = true;
        }
    }

    public final boolean canShowNotification() {
        return !mIsShowingOnboarding && !mIsShowingSplashScreen;
    }


    private static final String STATE_GOT_HEROES_RESPONSE = "stateGotHeroesResponse";
    private static final String STATE_SELECTED_TAB_ID = "stateSelectedTabId";

    /**
     * Only saved and restored with the instance state; nothing else in this class reads it.
     */
    public boolean mGotHeroesResponse = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_GOT_HEROES_RESPONSE, mGotHeroesResponse);
        outState.putInt(STATE_SELECTED_TAB_ID, mSelectedTabId);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent() reads in tab creation, lottery handling
        // and account-settings handling see the new extras.
        setIntent(intent);

        // Forgets cached fragments so the next selection creates fragments from the new intent.
        clearCachedFragment();

        handleIntent(intent);
    }

    public final void clearCachedFragment() {
        mFragmentMap.clear();
    }

    /**
     * Runs in this order: tab selection (only once the config gate is cleared), pending
     * notification, rate-us sheet, then the lottery decline prompt.
     */
    public final void handleIntent(Intent intent) {
        if (!mMustWaitForRemoteConfig) {
            selectInitialTab(intent);
        }

        handlePendingNotificationIfNecessary();

        mMustShowRateUsDialog = intent.getBooleanExtra("is_lottery", false);
        handleRateUsDialogIfNecessary();

        promptDeclineLotteryIfNeeded();
    }

    /**
     * Opens the winner screen only when exactly one entry is a winner and its id differs from
     * "lottery_winner_entryId" (default -1). Two winners, or one whose id was already stored, open
     * nothing.
     */
    public final void openLotteryWinnerScreenIfNeeded(List<LotteryEntry> entries) {
        List<LotteryEntry> winners = new ArrayList<>();
        for (LotteryEntry entry : entries) {
            if (entry.getLotteryStatus() == LotteryStatus.LOTTERY_WINNER) {
                winners.add(entry);
            }
        }

        if (winners.size() == 1
                && winners.get(0).getId() != PreferencesManager.getInstance().getInt("lottery_winner_entryId", -1)
        ) {
            LotteryWinnerActivity.loadProductAndOpenWinnerScreen(
                    winners.get(0), this, new ProductionRepositoryImpl(),PreferencesManager.getInstance(),
                    (Intent intentToStart) -> {
                        MainTabsActivity.this.startActivity(intentToStart);
                        return Unit.INSTANCE;
                    }
            );
        }
    }

    /**
     * Returns true whenever the intent has a nonzero "lotteryEntryId", whether the dialog was
     * shown now or deferred. Storing the id first keeps openLotteryWinnerScreenIfNeeded from
     * opening the winner screen for that entry.
     */
    public final boolean promptDeclineLotteryIfNeeded() {
        if (getIntent() == null) {
            return false;
        }

        final int intentLotteryEntryId = getIntent().getIntExtra("lotteryEntryId", 0);
        if (intentLotteryEntryId == 0) {
            return false;
        }

        PreferencesManager.getInstance().putInt("lottery_winner_entryId", intentLotteryEntryId);
        final LotteryEntry lotteryEntry = OrdersManager.getInstance().getLotteryWinnerByEntryId(intentLotteryEntryId);
        // The dialog needs the entry already loaded and no splash or onboarding showing. Otherwise
        // the prompt is queued as a pending notification and the extra is kept, so
        // onLotteryEntriesLoaded can call this again.
        if (lotteryEntry != null && canShowNotification()) {
            getIntent().removeExtra("lotteryEntryId");
            DialogUtils.showLotteryDeclineDialog(this, OrdersManager.getInstance(), lotteryEntry);
        } else {
            NotificationMessage message = NotificationMessage.createLotteryDeclineMessage(intentLotteryEntryId);
            NotificationsManager.getInstance().setPendingNotification(message);
        }

        return true;
    }

    public final void showLotteryDeclineSuccess() {
        DialogUtils.showMessage(this, "", getString(R.string.lottery_decline_success_message));
    }

    /**
     * With a "tabToSelect" Tab extra, for example Tab.ORDERS, index 3 is selected. A non-Tab value
     * falls back to ALL_SHOWS (0), and without the extra the current tab is found in mTabIds and
     * selected again. The selection is forced either way.
     */
    public final void selectInitialTab(Intent intent) {
        int tabToSelect = Tab.ALL_SHOWS.index;
        if (intent != null && intent.hasExtra("tabToSelect")) {
            Serializable object = intent.getSerializableExtra("tabToSelect");

            if (object instanceof Tab) {
                tabToSelect = ((Tab) object).index;
            }
        } else if (mSelectedTabId != -1) {
            // If the tab is already selected then purposely select it again. It will take care of
            // finding the correct fragment and making sure it is synced with the rest of the state
            for (int i = 0; i < mTabIds.length; ++i) {
                if (mTabIds[i] == mSelectedTabId) {
                    tabToSelect = i;
                    break;
                }
            }
        }

        selectTab(tabToSelect, true);
    }

    @Override
    public void onDestroy() {
        // Unregisters the manager listeners before the activity is destroyed so the singletons do
        // not call back into it.
        LocationsManager.getInstance().removeListener(mLocationsListener);
        OrdersManager.getInstance().removeListener(mOrdersListener);
        OffersManager.getInstance().removeListener(mOffersListener);
        InfoBannerManager.getInstance().removeListener(mInfoBannerListener);
        HoldManager.getInstance().removeListener(mHoldListener);
        UserManager.getInstance().removeListener(mUserListener);
        PrivacyLawManager.getInstance().removeListener(mPrivacyLawListener);
        RewardsManager.getInstance().removeListener(mRewardsManagerListener);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishes an initial tab selection that onRemoteConfigFetchFinished deferred because the
        // activity was not resumed.
        if (mMustSelectInitialTabOnResume) {
            mMustSelectInitialTabOnResume = false;
            selectInitialTab(getIntent());
        }

        loadManagers();

        updateInfoBannerAndUpcomingOrders(true);

        // An existing hold takes priority: checkout opens and the location suggestion and feedback
        // dialog are skipped. The feedback dialog also needs no location suggestion to have been
        // shown and no splash or onboarding on screen.
        if (HoldManager.getInstance().getHold() != null) {
            openExistingHold();
        } else if (!LocationSuggestionHelper.showLocationSuggestionIfNeeded(this, mDialogPresenter)) {
            if(canShowNotification()) {
                RatingDialogHelper.showFeedbackDialogIfNecessary(this, getSupportFragmentManager());
            }

        }
    }

    @Override
    public void onSplashScreenViewCreated() {
        // Features are refreshed before launch because a GrowthBook flag picks which onboarding
        // activity opens. The callback checks the activity is still alive and that onboarding has
        // not already launched.
        mIsShowingOnboarding = mLaunchHelper.shouldShowOnboarding();
        if (mIsShowingOnboarding) {
            GrowthBookRepositoryImpl.sharedInstance.refreshFeatures(() -> {
                if (!isFinishing() && !isDestroyed() && !mHasHandledOnboardingRefresh) {
                    mHasHandledOnboardingRefresh = true;

                    Intent onboardingIntent;

                    if (GrowthBookBoolean.EnableNewOnboarding.INSTANCE.isEnabled(GrowthBookRepositoryImpl.sharedInstance)) {
                        onboardingIntent = new Intent(MainTabsActivity.this, NewOnboardingActivity.class);
                        onboardingIntent.putExtra("arg_hide_close_button", true);
                    } else {
                        onboardingIntent = new Intent(MainTabsActivity.this, OnboardingActivity.class);
                    }
                    activityResultRequestOnboarding.launch(onboardingIntent);
                    MainTabsActivity.this.overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            });
        }

        // The splash layout counts as finished whether or not onboarding was started; onboarding
        // still blocks the exit through mIsShowingOnboarding.
        mSplashScreenLayoutFinished = true;
        hideSplashScreenIfReady();
    }

    @Override
    public void onExitAnimationEnd() {
        // From here on canShowNotification can return true, so deferred notifications, the
        // feedback dialog and the consent prompt are tried now.
        mIsShowingSplashScreen = false;
        handlePendingNotificationIfNecessary();
        RatingDialogHelper.showFeedbackDialogIfNecessary(this, getSupportFragmentManager());

        ConsentModeTrackingUtils.showConsentPromptOrUpdateIfNeeded(this);
    }

    @Override
    public void onFragmentLayoutFinished() {
        mInitialFragmentLayoutFinished = true;
        hideSplashScreenIfReady();
    }

    /**
     * Each index must equal the position of the matching id in mTabIds, because selectTab(int)
     * indexes mTabs with it.
     */
    public enum Tab {
        ALL_SHOWS(0),
        SEARCH(1),
        EXCLUSIVE_DEALS(2),
        ORDERS(3),
        ACCOUNT(4);

        public int index;

        Tab(int index) {
            this.index = index;
        }
    }

    @Override
    public void showProgress() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (mProgressView != null) {
            // INVISIBLE hides the spinner but keeps its layout space.
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The error panel gets new try-again, contact-support and view-orders actions on every call;
     * the view-orders button is shown only to logged-in users and switches to the orders tab
     * before hiding the panel.
     */
    @Override
    public void showError(@DrawableRes int icon, String title, String message, Runnable onTryAgain) {
        mErrorView.setImage(icon);
        mErrorView.setTitle(title);
        mErrorView.setMessage(message);
        mErrorView.setOnTryAgain(onTryAgain);
        mErrorView.setViewOrdersVisibility(UserManager.getInstance().isLoggedIn());

        mErrorView.setOnContactSupport(new Runnable() {
            @Override
            public void run() {
                contactSupport();
            }
        });

        mErrorView.setOnViewOrders(new Runnable() {
            @Override
            public void run() {
                selectTab(mOrdersButton, false);
                hideError();
            }
        });

        mErrorViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        mErrorViewContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on every resume. Orders and lottery entries load only while the cached order list is
     * empty, while offers and the customer are requested every time.
     */
    public final void loadManagers() {
        LocationsManager.getInstance().loadLocationsIfEmpty();

        if (OrdersManager.getInstance().getOrders().size() == 0) {
            OrdersManager.getInstance().loadOrdersAndLotteryEntries();
        }

        OffersManager.getInstance().loadOffers();

        UserManager.getInstance().updateCustomer(false);
    }

    @Override
    public void onClick(View v) {
        // Prevent double tapping the navigation buttons from opening the login page twice
        if (showingLoginPage) {
            return;
        }
        // A logged-out tap on the account tab opens sign-up instead of the tab; a successful
        // result refreshes the nav and selects the account tab, and any result clears
        // showingLoginPage.
        if (v.getId() == R.id.me_menu && !UserManager.getInstance().isLoggedIn()) {
            showingLoginPage = true;
            final Intent intent = LoginSignUpActivity.newInstance(this, true, AnalyticsFields.Intent.SIGNUP);

            startActivityForResult(intent, (ActivityResult result) -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    updateBottomNavigation();
                    selectTab(Tab.ACCOUNT.index, false);
                }
                showingLoginPage = false;
                return Unit.INSTANCE;
            });
        } else {
            selectTab(v, false);
        }
    }

    /**
     * Forwards the container's insets to every attached FragmentBase that has a view;
     * changeInfoBannerState also drives this path during banner animation.
     */
    public FitSystemWindowsContainer.OnFitSystemWindowsListener mFragmentsContainerListener = new FitSystemWindowsContainer.OnFitSystemWindowsListener() {
        @Override
        public void onFitSystemWindows(Rect insets) {
            FragmentManager fragmentManager = MainTabsActivity.this.getSupportFragmentManager();

            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof FragmentBase && fragment.getView() != null) {
                    ((FragmentBase) fragment).fitSystemWindows(insets);
                }
            }
        }
    };

    /**
     * Target state compared against in changeInfoBannerState. It starts as shown and changes only
     * when a transition completes, which does not happen while the banner height is 0.
     */
    public boolean mIsInfoBannerShown = true;
    /**
     * Non-null only while a banner transition animates; the end listener sets it back to null.
     */
    public ValueAnimator mInfoBannerAnimator;
    /**
     * Set through setBannerListener and told before the banner closes and after it opens or
     * closes.
     */
    public RedBannerHolderListener mInfoBannerHolderListener;

    public InfoBannerManager.InfoBannerListener mInfoBannerListener = new InfoBannerManager.InfoBannerListener() {
        @Override
        public void onNewBanner() {
            updateInfoBannerAndUpcomingOrders(true);
        }
    };

    /**
     * Location loads and device location updates can both trigger the location suggestion dialog,
     * and load or change events recheck exclusive deals visibility.
     */
    public LocationsManager.LocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationsLoadSuccess(ArrayList<Location> locations) {
            LocationSuggestionHelper.showLocationSuggestionIfNeeded(MainTabsActivity.this, mDialogPresenter);
            updateExclusiveDealsVisibility();
        }

        @Override
        public void onDeviceLocationUpdateSuccess(android.location.Location newLocation) {
            LocationSuggestionHelper.showLocationSuggestionIfNeeded(MainTabsActivity.this, mDialogPresenter);
        }

        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            updateExclusiveDealsVisibility();
        }
    };

    /**
     * A fresh rewards summary can change canAccessExclusiveDeals, so the tab's visibility is
     * recomputed.
     */
    public RewardsManager.RewardsManagerListener mRewardsManagerListener = new RewardsManager.RewardsManagerListener() {
        @Override
        public void onLoadRewardsSummarySuccess() {
            updateExclusiveDealsVisibility();
        }
    };

    public OrdersManager.OrdersListener mOrdersListener = new SimpleOrdersListener() {
        @Override
        public void onLotteryEntryPatchStart(LotteryEntry lotteryEntry) {
            showProgress();
        }

        // After a successful patch the banner and upcoming orders are refreshed; the confirmation
        // message appears only when the entry is now declined.
        @Override
        public void onLotteryEntryPatchSuccess(LotteryEntry lotteryEntry) {
            hideProgress();

            updateInfoBannerAndUpcomingOrders(true);

            if (lotteryEntry.getLotteryStatus() == LotteryStatus.LOTTERY_DECLINED) {
                showLotteryDeclineSuccess();
            }
        }

        @Override
        public void onLotteryEntryPatchFail(int entryId, ServerResponse errorResponse) {
            hideProgress();
            DialogUtils.showErrorMessage(MainTabsActivity.this, errorResponse);
        }

        @Override
        public void onOrdersLoaded(ArrayList<Order> orders) {
            // Like onResume, the feedback dialog is held back while splash or onboarding is
            // showing.
            if(canShowNotification()) {
                RatingDialogHelper.showFeedbackDialogIfNecessary(MainTabsActivity.this, getSupportFragmentManager());
            }
        }

        @Override
        public void onAllLotteryEntriesDeclined() {
            hideProgress();
            updateInfoBannerAndUpcomingOrders(true);
        }

        @Override
        public void onAllLotteryEntriesDeclineFailed(ServerResponse errorResponse) {
            hideProgress();
            DialogUtils.showErrorMessage(MainTabsActivity.this, errorResponse);
        }

        // A decline prompt from the intent, or a pending one, takes precedence over the winner
        // screen.
        @Override
        public void onLotteryEntriesLoaded(ArrayList<LotteryEntry> lotteryEntries) {
            // Prompt to decline a specific entry if an entry to be declined was passed into the activity.
            // Do not open the winner screen in that case
            if(promptDeclineLotteryIfNeeded()) return;
            openLotteryWinnerScreenIfNeeded(lotteryEntries);
        }
    };

    /**
     * The spinner covers the decline-all request and is hidden whether it succeeds or fails.
     */
    public OffersManager.OffersListener mOffersListener = new SimpleOffersListener() {
        @Override
        public void onDeclineAllStart() {
            showProgress();
        }

        @Override
        public void onDeclineAllSuccess() {
            hideProgress();
        }

        @Override
        public void onDeclineAllFail() {
            hideProgress();
        }
    };

    public HoldManager.HoldListener mHoldListener = new SimpleHoldListener() {
        @Override
        public void onExistingHoldLoaded() {
            // When a hold loads, checkout opens at once through openExistingHold.
            openExistingHold();
        }
    };

    public PrivacyLawManager.PrivacyLawListener mPrivacyLawListener = new PrivacyLawManager.PrivacyLawListener() {
        @Override
        public void onPrivacyLawLoaded(PrivacyLaw privacyLaw) {
        }

        @Override
        public void onPrivacyLawLoadFail(ServerResponse errorResponse) {
            // Without a current fragment, keep the error until a tab fragment is shown
            if (mCurrentFragment != null) {
                mCurrentFragment.showErrorScreenOrDialog(errorResponse);

            } else {
                mErrorResponseToShow = errorResponse;
            }
        }
    };

    /**
     * Refreshes the nav tint and title and sets the error panel's view-orders button to match the
     * login result.
     */
    public UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean success) {
            updateBottomNavigation();
            mErrorView.setViewOrdersVisibility(success);

            if (!success) {
                // When the user logs out, make sure that they aren't on a page only accessible to
                // logged in users
                if (mSelectedTabId == R.id.me_menu) {
                    MainTabsActivity.this.selectTab(Tab.ALL_SHOWS.index, false);
                }
            }
        }
    };

    public final void updateExclusiveDealsVisibility() {
        // A logged-out user never gets access, and RewardsManager is not asked in that case.
        Boolean canAccessExclusiveDeals = UserManager.getInstance().getCustomer() != null
                ? RewardsManager.getInstance().canAccessExclusiveDeals()
                : false;
        boolean showExclusiveDeals = GrowthBookBoolean.EnableExclusiveDeals.INSTANCE.isEnabled(GrowthBookRepositoryImpl.sharedInstance)
                && canAccessExclusiveDeals;

        View exclusiveDealsTab = mTabs.get(Tab.EXCLUSIVE_DEALS.index);
        // If the deals tab is about to be hidden while selected, All Shows is selected first so
        // the selection never rests on a GONE tab.
        if (!showExclusiveDeals && mSelectedTabId == exclusiveDealsTab.getId()) {
            selectTab(Tab.ALL_SHOWS.index, false);
        }

        exclusiveDealsTab.setVisibility(showExclusiveDeals ? View.VISIBLE : View.GONE);
    }

    /**
     * With no banner, the view is cleared and the banner hidden. A different banner while one is
     * shown hides it first and refreshes after, which shows the new one. A different banner while
     * hidden is set and shown, and an equal banner is just made shown.
     */
    public final void updateInfoBannerAndUpcomingOrders(boolean animate) {
        InfoBanner oldBanner = mInfoBannerView.getBanner();
        InfoBanner newBanner = InfoBannerManager.getInstance().getBanner(this.getResources());
        if (newBanner == null) {
            mInfoBannerView.setBanner(null);
            hideInfoBanner(animate, false);
        } else if (!newBanner.equals(oldBanner)) {
            if (mIsInfoBannerShown) {
                hideInfoBanner(animate, true);
            } else {
                mInfoBannerView.setBanner(newBanner);
                showInfoBanner();
            }
        } else {
            showInfoBanner();
        }

        // Load the current orders, then show an upcoming order alert if needed and update the orders badge
        UpcomingOrdersHelper.getCurrentOrders(() -> {
            UpcomingOrdersHelper.showUpcomingOrderAlertIfNeeded(
                    this,
                    mDialogPresenter
            );
            setUpNotificationBadge();
            return null;
        });
    }

    @Override
    public boolean isBannerShown() {
        return mIsInfoBannerShown;
    }

    @Override
    public int getBannerHeight() {
        return mInfoBannerView.getHeight();
    }

    @Override
    public void setBannerListener(RedBannerHolderListener listener) {
        mInfoBannerHolderListener = listener;
    }

    public final void showInfoBanner() {
        // Showing always animates; only hiding can be instant.
        changeInfoBannerState(true, true, false);
    }

    public final void hideInfoBanner(boolean animate, boolean refreshAfterAnimation) {
        changeInfoBannerState(false, animate, refreshAfterAnimation);
    }

    /**
     * Skips only when already in the target state with no animation running, so a transition can
     * reverse mid-animation. Nothing happens while the banner height is 0, and mIsInfoBannerShown
     * then stays unchanged.
     */
    public final void changeInfoBannerState(final boolean show, boolean animate, final boolean refreshAfterAnimation) {
        if (mIsInfoBannerShown == show && (mInfoBannerAnimator == null || !mInfoBannerAnimator.isRunning())) {
            return;
        }

        if (mInfoBannerView.getHeight() != 0) {
            if (mInfoBannerAnimator != null) {
                mInfoBannerAnimator.cancel();
            }

            // topMargin is read after any cancel, so a reversed animation starts from the banner's
            // partly moved position.
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInfoBannerView.getLayoutParams();
            final int startMargin = lp.topMargin;
            // Hiding a 48 px banner moves the margin from 0 to -48. The fragment top inset goes
            // from 0 to the full window inset (say 24), and showing reverses this to 24 then 0.
            final int endMargin = show ? 0 : -mInfoBannerView.getHeight();
            // While the banner is shown the fragments get no top inset, because the banner's own
            // padding already covers the system bar.
            final int fragmentInsetStart = show ? mRootView.getWindowInsets().top : 0;
            final int fragmentInsetEnd = mRootView.getWindowInsets().top - fragmentInsetStart;
            final Rect insets = new Rect();

            // The holder hears about a close before the banner starts to move.
            if (mInfoBannerHolderListener != null && !show) {
                mInfoBannerHolderListener.onBeforeBannerClose();
            }

            if (animate) {
                mInfoBannerAnimator = ValueAnimator.ofFloat(0f, 1f);
                mInfoBannerAnimator.setDuration(300);
                mInfoBannerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                mInfoBannerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float interpolation = (float) valueAnimator.getAnimatedValue();
                        // Both values are interpolated linearly from the same fraction; at 0.5 the
                        // 48 px hide above gives margin -24 and inset 12.
                        lp.topMargin = startMargin + (int) ((endMargin - startMargin) * interpolation);
                        mInfoBannerView.setLayoutParams(lp);

                        insets.top = fragmentInsetStart + (int) ((fragmentInsetEnd - fragmentInsetStart) * interpolation);
                        mFragmentsContainer.fitSystemWindows(insets);
                    }
                });

                mInfoBannerAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The shown state is updated only at the end of the animation, so
                        // isBannerShown reports the old state while the banner is moving.
                        mIsInfoBannerShown = show;

                        if (mInfoBannerHolderListener != null) {
                            if (mIsInfoBannerShown) {
                                mInfoBannerHolderListener.onBannerOpened();
                            } else {
                                mInfoBannerHolderListener.onBannerClosed();
                            }
                        }

                        mInfoBannerAnimator = null;

                        // Used when a banner swap first hides the old banner; the refresh then
                        // sets and shows the new one.
                        if (refreshAfterAnimation) {
                            updateInfoBannerAndUpcomingOrders(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });

                mInfoBannerAnimator.start();
            } else {
                // Without animation the end margin and inset apply at once and listeners are told
                // straight away, the same way as at the end of an animation.
                lp.topMargin = endMargin;
                mInfoBannerView.setLayoutParams(lp);

                insets.top = fragmentInsetEnd;
                mFragmentsContainer.fitSystemWindows(insets);

                mIsInfoBannerShown = show;

                if (mInfoBannerHolderListener != null) {
                    if (mIsInfoBannerShown) {
                        mInfoBannerHolderListener.onBannerOpened();
                    } else {
                        mInfoBannerHolderListener.onBannerClosed();
                    }
                }

                if (refreshAfterAnimation) {
                    updateInfoBannerAndUpcomingOrders(true);
                }
            }
        }
    }

    public final void selectTab(int newTab, boolean forceFragmentInstantiation) {
        // Out-of-range indices are ignored.
        if (newTab >= 0 && newTab < mTabs.size()) {
            selectTab(mTabs.get(newTab), forceFragmentInstantiation);
        }
    }

    public final void selectTab(View v, boolean forceFragmentInstantiation) {
        // Tapping the current tab again goes to the fragment's onCurrentTabSelected instead of
        // re-showing it. Forcing skips this shortcut but still reuses a cached fragment; only an
        // empty cache entry leads to a new instance.
        if (mSelectedTabId == v.getId() && !forceFragmentInstantiation) {
            // Notify the current fragment that its tab was clicked again
            if (mCurrentFragment != null) {
                mCurrentFragment.onCurrentTabSelected();
            }
            return;
        }

        // The selected id is updated before the fragment lookup, so it changes even when
        // getOrCreateFragment returns null for an unknown id.
        mSelectedTabId = v.getId();

        final TabFragment oldFragment = mFragmentMap.get(mSelectedTabId);
        final boolean fragmentCreated = oldFragment == null;
        final TabFragment newFragment = fragmentCreated
                ? getOrCreateFragment(mSelectedTabId, oldFragment)
                : oldFragment;

        if(newFragment != null) {
            updateAfterChangeFragment(mSelectedTabId, newFragment, fragmentCreated);
        }

        deselectAllTabs();
        v.setSelected(true);
        configureNavBar();
    }

    public final void updateAfterChangeFragment(int selectedTabId, TabFragment newFragment, boolean fragmentCreated){

        // Opening the orders tab removes its badge and records that it was viewed, so
        // setUpNotificationBadge can skip it later.
        if (selectedTabId == R.id.tab_orders) {
            mBottomNavView.removeBadge(R.id.tab_orders);
            UpcomingOrdersHelper.addViewedBadgeToPreferences();
        }

        // The back stack is cleared first so the AccountFragment added below does not land on top
        // of an earlier one.
        if (getIntent().getBooleanExtra("openAccountSettings", false)){

            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (mCurrentFragment != null && mCurrentFragment != newFragment) {
            transaction.hide(mCurrentFragment);
        }

        // New fragments are added under their class simple name, the tag onCreate uses to find the
        // selected fragment again after recreation.
        if (fragmentCreated && !newFragment.isAdded()) {
            transaction.add(
                    R.id.content,
                    newFragment,
                    newFragment.getClass().getSimpleName()
            );
        } else {
            transaction.show(newFragment);
        }

        transaction.commit();

        // mCurrentFragment is updated right after commit; the transaction itself runs
        // asynchronously.
        mCurrentFragment = newFragment;
        showBottomNavIfNotMembershipHub();

        // The account screen goes on the back stack, so onBackPressed pops it; an alertId of 0 or
        // less becomes null.
        if (getIntent().getBooleanExtra("openAccountSettings", false)) {

            String destination = getIntent().getStringExtra("deepLinkDestination");
            long alertId = getIntent().getLongExtra("alertId", -1);
            Long alertIdOrNull = alertId > 0 ? alertId : null;

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, AccountFragment.newInstance(destination, alertIdOrNull))
                    .addToBackStack(null)
                    .commit();
            // Removing the extra makes the account screen open only once per intent, not on every
            // later tab switch.
            getIntent().removeExtra("openAccountSettings");
        }

        // The Avios screen also opens only once per intent.
        if(getIntent().getBooleanExtra("openAvios", false)) {
            AviosAccountPresenter.INSTANCE.present(this, getSupportFragmentManager(), false, null);
            getIntent().removeExtra("openAvios");
        }

        // A stored privacy-law error is delivered to the fragment that was just shown, then
        // cleared.
        if (mErrorResponseToShow != null) {
            mCurrentFragment.showErrorScreenOrDialog(mErrorResponseToShow);
            mErrorResponseToShow = null;
        }
    }

    /**
     * These tags must stay equal to the simple names used when fragments are added, or onCreate
     * cannot find the restored fragment.
     */
    public final String getFragmentTagForTabId(int id) {
        if (id == R.id.tab_all_shows) {
            return AllShowsFragment.class.getSimpleName();
        } else if (id == R.id.tab_exclusive_deals) {
            return ExclusiveDealsFragment.class.getSimpleName();
        } else if (id == R.id.tab_search) {
            return SearchFragment.class.getSimpleName();
        } else if (id == R.id.tab_orders) {
            return OrdersFragment.class.getSimpleName();
        } else if (id == R.id.me_menu) {
            return MembershipHubFragment.class.getSimpleName();
        }

        return null;
    }

    /**
     * Always builds a new fragment for a known tab id and caches it, so the argument is only
     * returned for an id that matches no branch. Orders and membership hub fragments read their
     * setup from the current intent's extras.
     */
    public final TabFragment getOrCreateFragment(int tabId, @Nullable TabFragment fragment) {
        if (tabId == R.id.tab_all_shows) {
            fragment = new AllShowsFragment();
        } else if (tabId == R.id.tab_exclusive_deals) {
            fragment = new ExclusiveDealsFragment();
        } else if(tabId == R.id.tab_search) {
            fragment = new SearchFragment();
        } else if (tabId == R.id.tab_orders) {
            OrdersFragment.Tab initialTab = null;
            int initialOrdersTabIndex = getIntent().getIntExtra("initialOrdersTab", -1);
            // The initial orders tab index is range-checked: for example, 1 picks values()[1]
            // while -1 or an index past the last value leaves it null.
            if (initialOrdersTabIndex >= 0 && initialOrdersTabIndex < OrdersFragment.Tab.values().length) {
                initialTab = OrdersFragment.Tab.values()[initialOrdersTabIndex];
            }

            fragment = OrdersFragment.newInstance(
                    getIntent().getIntExtra("orderIdForOrderConfirmation", -1),
                    getIntent().getIntExtra("orderIdForModification", -1),
                    initialTab);

        } else if(tabId == R.id.me_menu) {
            fragment = MembershipHubFragment.newInstance(
                    getIntent().getLongExtra("alertId", -1L)
            );
        }

        if (fragment != null) {
            mFragmentMap.put(tabId, fragment);
        }

        return fragment;
    }

    public final void configureNavBar() {
        int toolbarColor = ContextCompat.getColor(this, R.color.toolbar_black_background);

        mBottomNavView.setBackgroundColor(toolbarColor);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setNavigationBarColor to take effect, so
        // the system bar matches the bottom nav background.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(toolbarColor);
    }

    public final void deselectAllTabs() {
        for (View tab : mTabs) {
            tab.setSelected(false);
        }
    }

    public final void openExistingHold() {
        // The hold is checked again because this is called both from onResume and from the
        // hold-loaded callback.
        if (HoldManager.getInstance().getHold() != null) {
            startActivity(WebCheckoutActivity.newInstance(MainTabsActivity.this));
        }
    }

    public final void hideSplashScreenIfReady() {
        // Every condition must hold, for example config done, splash laid out and first fragment
        // laid out with no onboarding. Clearing mMustWaitForRemoteConfig lets later handleIntent
        // calls select tabs at once and satisfies the config condition from then on.
        if ((mRemoteConfigFetchFinished || !mMustWaitForRemoteConfig) && mSplashScreenLayoutFinished && mInitialFragmentLayoutFinished && !mIsShowingOnboarding && mSplashScreenFragment != null) {
            mMustWaitForRemoteConfig = false;
            mSplashScreenFragment.animateExit();
        }
    }

    @Override
    public AnalyticsFields.Source getSource() {
        if (mSelectedTabId == R.id.tab_all_shows) {
            return AnalyticsFields.Source.ALL_SHOWS;
        }
        return super.getSource();
    }

    @Override
    public void onBackPressed() {
        // The fragment's own handler runs first. After it an AccountFragment overlay is popped,
        // All Shows lets the system handle back, and any other tab returns to All Shows.
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof FragmentBase && ((FragmentBase) fragment).handleBackPress()) {
            // Backpress handled, do nothing
        } else if(fragment instanceof AccountFragment) {
            getSupportFragmentManager().popBackStack();
        } else if (fragment instanceof AllShowsFragment) {
            super.onBackPressed();
        } else {
            selectTab(Tab.ALL_SHOWS.index, false);
        }
    }

    @Override
    public void onBannerClick(@NotNull ProductBanner banner, @Nullable Integer position) {
        if (banner.getModal() != null) {
            showProductBannerModal(banner);
        } else {
            openNotificationMessage(ProductBannerKt.getAction(banner), banner.getLink());
        }

        new SegmentAnalytics.Event.PromotionClicked(
                ProductBannerKt.getPromotion(banner),
                LocationsManager.getInstance().getCurrentLocation(),
                position,
                SegmentAnalytics.MediaUnit.carousel(),
                SegmentAnalytics.Referrer.home()
        ).track();
    }

    public void showProductBannerModal(@NotNull ProductBanner banner) {
        final Modal modal = banner.getModal();

        if (modal != null) {
            FragmentActivityExtensionsKt.showModalBottomSheet(this, modal);
        }
    }
}
