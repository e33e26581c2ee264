/*
 * Drives a best-available ticket screen for one show. It reads show and showtime ids from the
 * launching intent and gets the show from ShowsManager, waiting on mShowsListener when the show is
 * not yet available. It then fetches inventory items for the showtime and lists them, filtered by
 * the ticket count the user picks. Tapping an item asks HoldManager to hold seats, first getting
 * an anonymous token when nobody is logged in. mHoldListener receives the result, and mHold then
 * decides which of two layouts updateViews shows: selection (count picker, item list, date and
 * time pickers) or hold (seat info, checkout actions, chart zoomed to the held seats).
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.braintreepayments.api.BraintreeFragment;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.InventoryItemsAdapter;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.CheckoutContract;
import com.brironex.BriroNex.contracts.SimpleCheckoutBase;
import com.brironex.BriroNex.fragment.AboutSeatsFragment;
import com.brironex.BriroNex.fragment.SeatsDetailsFragment;
import com.brironex.BriroNex.fragment.SimpleWebViewFragment;
import com.brironex.BriroNex.helpers.AnonymousTokenHelper;
import com.brironex.BriroNex.helpers.CheckoutHelper;
import com.brironex.BriroNex.helpers.CheckoutStringProvider;
import com.brironex.BriroNex.helpers.DateTimePickerHelper;
import com.brironex.BriroNex.manager.GooglePayManager;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PaymentMethodsManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener;
import com.brironex.BriroNex.presenters.CheckoutPresenter;
import com.brironex.BriroNex.utils.FacebookUtils;
import com.brironex.data.DateNoTime;
import com.brironex.data.InventoryItem;
import com.brironex.data.Price;
import com.brironex.data.Show;
import com.brironex.data.Showtime;
import com.brironex.data.hold.AboutSeatsInfo;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;
import com.brironex.data.hold.SeatSelectionType;
import com.brironex.data.ticket.TicketsInfo;
import com.brironex.seatingchart.SeatingChartScrollView;
import com.brironex.seatingchart.model.svg.SVGBlock;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetInventoryItems;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiInventoryItemsParser;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.LoadingView;
import com.brironex.ui.view.SeatSelectionHeaderView;
import com.brironex.ui.view.TicketSelectionHeaderView;
import com.brironex.ui.view.TicketsNumberSelectionView;
import com.brironex.ui.view.TimerView;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.recyclerview.LineDividerItemDecoration;
import com.brironex.ui.view.ticketselection.HoldTicketInfoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class TicketSelectionActivity extends SimpleCheckoutBase implements HoldTicketInfoView.HoldTicketInfoListener {

    @Nullable private Show mShow;
    @Nullable
    private Showtime mShowtime;

    private TicketSelectionHeaderView mHeaderView;
    private Toolbar mToolbar;
    private LoadingView mBottomLoadingView;
    private RecyclerView mListView;
    private SeatingChartScrollView mSeatingChartView;
    private TextView mNotEnoughTicketsText;
    private InventoryItemsAdapter mAdapter;
    private LinearLayout mTicketsSelectionSection;
    private HoldTicketInfoView mHoldTicketInfoView;
    private TimerView mTimerView;

    private Hold mHold;
    InventoryItem mSelectedInventoryItem;
    /**
     * Index of the tapped item in the adapter; -1 until an item is tapped. It is only reported to
     * analytics with the hold result.
     */
    private int mSelectedInventoryItemPosition = -1;

    /**
     * Makes the inventory callback set the default ticket count at most once per screen instance,
     * so later reloads (after a release, an expiry or a showtime change) keep the count the user
     * chose.
     */
    private boolean mInventoryItemsWasLoaded = false;
    /**
     * Cleared while CheckoutActivity is open (request 102) and set again on return, so an expiry
     * during checkout closes overlays without popping the expiry dialog over the checkout screen.
     */
    private boolean mShowExpiredMessage = true;
    private boolean mShowQuickCheckoutButton = false;
    /**
     * Set once the user confirms the release dialog, so later back presses release without asking
     * again. initFromShowtime resets it, so each showtime asks again.
     */
    private boolean mSawReleaseSeatsDialogForSession = false;

    private AnonymousTokenHelper mAnonymousTokenHelper;
    private CheckoutPresenter mCheckoutPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket_selection);

        // The show id is required; without it the screen closes before any view or listener is set
        // up, and onDestroy copes with the null views.
        final int showId = getIntent().getIntExtra("showId", -1);
        if (-1 == showId) {
            finish();
            return;
        }

        mHeaderView = findViewById(R.id.ticket_selection_header_view);
        mSeatingChartView = findViewById(R.id.seating_chart);
        mSeatingChartView.setListener(mSeatingChartListener);
        mBottomLoadingView = findViewById(R.id.bottom_loading_view);
        mTicketsSelectionSection = findViewById(R.id.tickets_selection_section);
        mTicketsNumberView = findViewById(R.id.tickets_number_selection_view);
        mTicketsNumberView.setNumberListener(mTicketsNumberListener);
        mNotEnoughTicketsText = findViewById(R.id.not_enough_tickets_error_text);
        mListView = findViewById(R.id.inventory_items_list_view);
        int horizontalMargin = (int) getResources().getDimension(R.dimen.inventory_item_left_right_margin);
        mListView.addItemDecoration(new LineDividerItemDecoration(this, horizontalMargin));
        mAdapter = new InventoryItemsAdapter(mInventoryItemListener);
        mListView.setAdapter(mAdapter);

        mHoldTicketInfoView = findViewById(R.id.hold_ticket_info_view);
        mHoldTicketInfoView.setListener(this);

        mToolbar = findViewById(R.id.toolbar);

        mTimerView = new TimerView(this);
        // Seeds the toolbar timer from the manager's current countdown; after that,
        // onHoldRemainingTimeChanged keeps it updated.
        mTimerView.setRemainingSeconds(HoldManager.getInstance().getRemainingTime());
        mToolbar.setRightView(mTimerView);

        // An existing hold held by the manager puts the screen straight into hold mode, with no
        // inventory fetch.
        mHold = HoldManager.getInstance().getHold();

        // Listeners are registered before the show lookup, so a show delivered later through
        // onShowLoaded reaches this screen. While getShow returns null, the progress view stays up
        // until mShowsListener reports success or failure.
        HoldManager.getInstance().addListener(mHoldListener);
        ShowsManager.getInstance().addListener(mShowsListener);
        mShow = ShowsManager.getInstance().getShow(showId, true);
        if (null == mShow) {
            showProgress();
        } else {
            initFromShow();
        }
    }

    /**
     * Runs once the show is known, from onCreate or onShowLoaded. It resolves the optional
     * showtime extra, then either closes the screen or fills the header, chart and selection state
     * and records the screen view.
     */
    private void initFromShow() {
        if (null == mShow) {
            return;
        }

        final int showtimeId = getIntent().getIntExtra("showtimeId", -1);
        if (-1 != showtimeId) {
            mShowtime =  mShow.getShowtime(showtimeId);
        }

        // With no showtime, the screen closes and releases any hold unless a hold exists and the
        // intent's finishAfterRelease flag is true (its default). In that case the screen goes on
        // with the hold alone, and initFromShowtime returns early.
        if (null == mShowtime && (null == mHold || !shouldFinishAfterRelease())) {
            finishAndRelease();
            return;
        }

        updateViews(false);

        initFromShowtime();

        updateBottomLoadingViewVisibility();

        SegmentManager.getInstance().screenViewTicketSelection(mShow, SeatSelectionType.BEST_AVAILABLE,
                mShowtime);
    }

    /**
     * Called for the first showtime and again after each date or time change. It reapplies the
     * ticket range and reloads inventory only when there is no hold, then rebuilds the header
     * listener so the time picker offers the showtimes of the current day.
     */
    private void initFromShowtime() {
        if (null == mShowtime) {
            return;
        }

        mSawReleaseSeatsDialogForSession = false;

        if (null == mHold) {
            TicketsInfo ticketsInfo = mShowtime.getRegularTicketsInfo();
            if (null == ticketsInfo) {
                finish();
                return;
            }
            // The count picker is limited to the showtime's min and max. The default of 2 may be
            // lowered later by the first inventory response.
            mTicketsNumberView.setRange(ticketsInfo.getMinTickets(), ticketsInfo.getMaxTickets());
            mTicketsNumberView.setDefaultNumber(2);
            loadInventoryItems();
        }

        setHeaderDate();

        final DateNoTime date = new DateNoTime(mShowtime.getDate());
        // Captured by the time-selector callback below. Because the listener is replaced on every
        // call, the picker always lists the showtimes of the day last set here.
        final ArrayList<Showtime> showtimes = mShow.getAvailableRegularShowtimesForDay(date);

        mHeaderView.setListener(new SeatSelectionHeaderView.Listener() {
            @Override
            public void onClickDateSelector() {
                showDatePicker();
            }

            @Override
            public void onClickTimeSelector() {
                showTimePicker(showtimes);
            }

            @Override public void onClickBack() { }
        });
        // Each picker is enabled only when there is a real choice, for example two or more
        // available dates, or at least two showtimes on this day.
        mHeaderView.setCanChangeDate(mShow.getAvailableDates().size() > 1);
        mHeaderView.setCanChangeTime(showtimes.size() > 1);

        updateViews(false);
    }

    private void showDatePicker() {
        DateTimePickerHelper.showDatePicker(this, mShowtime, mShow, this::changeToDate);
    }

    private void showTimePicker(ArrayList<Showtime> showtimes) {
        // Analytics run after changeToShowtime, so the event reports the newly chosen showtime as
        // mShowtime.
        DateTimePickerHelper.showTimePicker(this, mShowtime, mShow, showtimes, showtime -> {
            changeToShowtime(showtime);
            SegmentManager.getInstance().trackSelectShowtime(mShow, mShowtime, AnalyticsFields.DaySelectionScreenSource.BEST_AVAILABLE);
        });
    }

    private boolean shouldFinishAfterRelease() {
        // Defaults to true, so a release closes the screen unless the caller passed false to keep
        // the user on it to pick again.
        return getIntent().getBooleanExtra("finishAfterRelease", true);
    }

    private void finishAndRelease() {
        // Reads the hold from the manager rather than mHold, so a hold the manager has that this
        // screen has not adopted is also released before closing.
        Hold hold = HoldManager.getInstance().getHold();
        if (null != hold) {
            HoldManager.getInstance().releaseSeats(hold.getId());
        }
        finish();
    }

    private void changeToDate(DateNoTime date) {
        if (null == mShowtime || null == mShow) {
            return;
        }

        // Moves to a showtime on the new date chosen relative to the current showtime. If the date
        // has none, the showtime stays as it was, but the day selection is still tracked.
        Showtime showtime = mShow.getClosestShowtimeForDate(date, mShowtime.getDate());
        if (null != showtime) {
            changeToShowtime(showtime);
        }

        // first is the day's lowest price and second tells whether the day has a promotion; both
        // go to the day-selection analytics.
        Pair<Price, Boolean> lowestPriceAndPromotion = mShow.getLowPriceAndHasPromotionForDay(date);
        SegmentManager.getInstance().trackSelectDay(AnalyticsFields.Source.PRESALE, mShow,
                lowestPriceAndPromotion.first, date, lowestPriceAndPromotion.second,
                AnalyticsFields.DaySelectionScreenSource.BEST_AVAILABLE);
    }

    /**
     * No null check is needed here because initFromShowtime returns early for a null showtime.
     */
    private void changeToShowtime(Showtime showtime) {
        mShowtime = showtime;
        initFromShowtime();
    }

    @Override
    protected void onDestroy() {
        // The managers are process-wide singletons, so their listeners are removed here. The
        // inventory call and chart request are cancelled so their callbacks do not touch this
        // destroyed screen.
        cancelInventoryItemsApiCall();
        if (null != mSeatingChartView) {
            mSeatingChartView.cancelSeatingChartRequest();
        }
        if (null != mListView) {
            mListView.setAdapter(null);
        }
        HoldManager.getInstance().removeListener(mHoldListener);
        ShowsManager.getInstance().removeListener(mShowsListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open info panel is closed first, then back is ignored while a hold is
        // being created so the pending hold is not left behind, then a hold is released, and only
        // with no hold does the default back action run.
        if (closeAnyOpenFragmentsIfNeeded()) {
            return;
        }

        if (HoldManager.getInstance().isHoldCreating()) {
            return;
        }

        if (null != mHold) {
            if (mSawReleaseSeatsDialogForSession) {
                releaseSeats();

            } else {
                // The release runs only from the dialog's positive action, so dismissing the
                // dialog keeps the hold and the screen.
                CheckoutHelper.showReleaseSeatsDialog(this, (dialog, which) -> {
                    mSawReleaseSeatsDialogForSession = true;
                    releaseSeats();
                });
            }
        } else { //Back button should perform default behavior when no hold is selected
            super.onBackPressed();
        }
    }

    /**
     * Switches the layout between hold and selection mode based on mHold. It expects mShow to be
     * set. The flag only controls whether the toolbar icon change (X in hold mode, arrow
     * otherwise) is animated.
     */
    private void updateViews(boolean animateSeatingChart) {

        mHeaderView.setShow(mShow);
        mSeatingChartView.loadSeatingChart(mShow.getSeatingChartUrl());

        if (null != mHold) {
            mToolbar.setLeftButtonState(MaterialMenuDrawable.IconState.X, animateSeatingChart);
            // In hold mode the chart zooms to the held seats, and the date and time pickers are
            // hidden because the hold is tied to its showtime.
            mSeatingChartView.zoomToSeats(mHold.getSeatsInfo());
            mTicketsSelectionSection.setVisibility(View.GONE);
            mHoldTicketInfoView.setVisibility(View.VISIBLE);
            mHoldTicketInfoView.setHold(mHold, false);
            setHeaderDate();
            mHeaderView.showDateAndTimePickers(false);

        } else {
            mToolbar.setLeftButtonState(MaterialMenuDrawable.IconState.ARROW, animateSeatingChart);
            mTicketsSelectionSection.setVisibility(View.VISIBLE);
            mHoldTicketInfoView.setVisibility(View.GONE);
            mSeatingChartView.cancelHighlightSeats();
            mSeatingChartView.unZoom();
            // Pickers are hidden for two-part shows even with no hold.
            mHeaderView.showDateAndTimePickers(!mShow.isTwoPartShow());
        }

        updateBottomLoadingViewVisibility();
    }

    /**
     * Hold dates, converted to the show's time zone, take priority over the showtime's dates. With
     * neither a hold nor a showtime, the header is left unchanged.
     */
    private void setHeaderDate() {
        if (null != mShow && null != mHeaderView) {
            Calendar partOneDate, partTwoDate;

            if (null != mHold) {
                partOneDate = mHold.getShowDate(mShow.getTimeZone());
                partTwoDate = mHold.getPartTwoShowDate(mShow.getTimeZone());
            } else if (null != mShowtime) {
                partOneDate = mShowtime.getDate();
                partTwoDate = mShowtime.getPartTwoDate();
            } else {
                return;
            }

            mHeaderView.setDate(partOneDate, partTwoDate);
        }
    }

    ApiGetInventoryItems mInventoryItemsApiCall;
    private void loadInventoryItems() {
        // A fetch already in flight is cancelled and restarted. Without a showtime there
        // is nothing to query.
        if (mShowtime==null) {
            return;
        }

        cancelInventoryItemsApiCall();

        mInventoryItemsApiCall = new ApiGetInventoryItems(mShow.getId(), mShowtime.getId(), mInventoryItemCallback);
        mInventoryItemsApiCall.send();
        // Runs after send so that isInventoryItemsTaskInProgress sees the new call and shows the
        // bottom spinner.
        updateBottomLoadingViewVisibility();
    }


    private void cancelInventoryItemsApiCall() {
        if (null != mInventoryItemsApiCall) {
            mInventoryItemsApiCall.cancel();
            mInventoryItemsApiCall = null;
        }
    }

    /**
     * Hides back while the request is pending. Logged-in users hold directly; others first get an
     * anonymous token, and mAnonymousTokenListener.onSuccess makes the same hold call. Every
     * outcome callback shows back again.
     */
    private void holdSeats() {
        if (null == mSelectedInventoryItem) {
            return;
        }

        mToolbar.setBackButtonVisibility(false);

        if (UserManager.getInstance().isLoggedIn()) {
            // The count is read from the picker at tap time and the item from
            // mSelectedInventoryItem, which the item listener sets just before calling here.
            HoldManager.getInstance().holdSeatsForRegular(mShowtime.getId(), mTicketsNumberView.getNumber(), mSelectedInventoryItem, true);
        } else { //Token
            mAnonymousTokenHelper = new AnonymousTokenHelper(mAnonymousTokenListener);
            mAnonymousTokenHelper.getAnonymousAccessToken();
        }
        updateBottomLoadingViewVisibility();
    }

    private void releaseSeats() {
        if (null == mHold) {
            Timber.e("Release Seats should not be called when mHold is null");
            return;
        }
        mToolbar.setBackButtonVisibility(false);
        SegmentManager.getInstance().setReleaseHoldSource(AnalyticsFields.Source.TICKET_SELECTION);
        // Completion arrives through onHoldReleased or onHoldReleaseFailed, which show back again
        // and refresh the spinner.
        HoldManager.getInstance().releaseSeats(mHold.getId());
        updateBottomLoadingViewVisibility();
    }

    private void updateTicketsViews() {
        // An empty adapter shows a message instead. Going by the adapter's own check, it says
        // there are not enough tickets when seats exist but none fit the current count, and that
        // there are no tickets for this showtime when there are no seats.
        if (mAdapter.getItemCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNotEnoughTicketsText.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mNotEnoughTicketsText.setVisibility(View.VISIBLE);
            int errorTextResId  = mAdapter.hasAvailableSeats() ? R.string.ticket_selection_not_enough_tickets : R.string.ticket_selection_no_tickets_for_showtime;
            mNotEnoughTicketsText.setText(errorTextResId);
        }
    }

    private void updateBottomLoadingViewVisibility() {
        boolean isHoldCreating, isHoldUpdating, isHoldReleasing;
        isHoldCreating = HoldManager.getInstance().isHoldCreating();
        isHoldUpdating = HoldManager.getInstance().isHoldUpdating();
        isHoldReleasing = HoldManager.getInstance().isHoldReleasing();

        // The spinner stays up while any of five background steps runs: hold create, update or
        // release, the inventory fetch, or the anonymous token request. INVISIBLE rather than GONE
        // keeps its space in the layout.
        boolean showBottomLoadingView = isHoldCreating || isInventoryItemsTaskInProgress() || isHoldReleasing || ((null != mAnonymousTokenHelper) && mAnonymousTokenHelper.isGettingToken()) || isHoldUpdating;
        mBottomLoadingView.setVisibility(showBottomLoadingView ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isInventoryItemsTaskInProgress() { //mInventoryItemsApiCall could be null at the start
        return (null != mInventoryItemsApiCall && mInventoryItemsApiCall.isInProgress());
    }

    @Override
    public void onAboutSeatClick() {
        // Both hold texts and their about-seats info must be present; otherwise the tap does
        // nothing.
        if (null == mHold || null == mHold.getHoldTexts()) {
            return;
        }

        if (isFragmentShown(FragmentTag.ABOUT_SEATS.name())) {
            return;
        }

        AboutSeatsInfo aboutSeatsInfo = mHold.getHoldTexts().getAboutSeatsInfo();
        if (aboutSeatsInfo == null) {
            return;
        }
        // The toolbar title follows the open panel; closeFragmentIfNeeded puts the screen title
        // back.
        mToolbar.setTitle(aboutSeatsInfo.getTitle());

        AboutSeatsFragment fragment = new AboutSeatsFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        // Panels are added without the back stack, so onBackPressed removes them itself through
        // closeAnyOpenFragmentsIfNeeded. The tag lets isFragmentShown block a second copy.
        fragmentTransaction.add(R.id.fragment_layout, fragment, FragmentTag.ABOUT_SEATS.name());
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckoutClick() {
        checkout();
    }

    @Override
    public void onAboutConciergeClick() {
        if (isFragmentShown(FragmentTag.ABOUT_CONCIERGE.name())) {
            return;
        }

        String title = getResources().getString(R.string.ticket_selection_about_concierge_title);
        mToolbar.setTitle(title);

        SimpleWebViewFragment fragment = SimpleWebViewFragment.newInstance("http://images.showtickets.example/html/whatsthis_v230.html");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        fragmentTransaction.add(R.id.fragment_layout, fragment, FragmentTag.ABOUT_CONCIERGE.name());
        fragmentTransaction.commit();
        SegmentManager.getInstance().screenViewWhatsThis(AnalyticsFields.Source.YOU_REQUESTED);

    }

    @Override
    public void onAboutRestrictedViewClick() {
        if (isFragmentShown(FragmentTag.SEATS_DETAILS.name())) {
            return;
        }

        // Details are only available for a hold whose seat info carries seat details.
        if (mHold == null || mHold.getSeatsInfo().getSeatsDetails() == null) {
            return;
        }

        String title = getResources().getString(R.string.ticket_selection_seats_details_title);
        mToolbar.setTitle(title);

        SeatsDetailsFragment fragment = SeatsDetailsFragment.newInstance(this, mHold.getSeatsInfo());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        fragmentTransaction.add(R.id.fragment_layout, fragment, FragmentTag.SEATS_DETAILS.name());
        fragmentTransaction.commit();
    }

    @Override
    public void onQuickCheckoutClick() {
        if (mHold == null) {
            return;
        }
        // Builds the payment fragment from the hold's client token. The presenter gets this
        // activity both as context and as its view, and showOrderConfirmation tears it down when
        // the quick checkout finishes.
        BraintreeFragment braintreeFragment = CheckoutHelper.getBraintreeFragment(this, mHold.getBraintreeClientToken());

        mCheckoutPresenter = new CheckoutPresenter(this, new CheckoutStringProvider(this), this, braintreeFragment, CheckoutHelper.getSourceFromIntent(getIntent(), "arg_source"), ShowsManager.getInstance(), HoldManager.getInstance(), OrdersManager.getInstance(), PaymentMethodsManager.getInstance(), SegmentManager.getInstance(), UserManager.getInstance(), GooglePayManager.getInstance(), LocationsManager.getInstance());
        mCheckoutPresenter.start();
        mCheckoutPresenter.startQuickCheckout();
    }

    /**
     * A logged-in user goes straight to CheckoutActivity (request 102). Others register first
     * (request 101); after that the hold is updated and onHoldUpdateSuccess calls checkout again.
     */
    private void checkout() {
        if (null == mHold) {
            return;
        }

        if (UserManager.getInstance().isLoggedIn()) {
            mShowExpiredMessage = false;

            Intent intent = new Intent(this, CheckoutActivity.class);
            intent.putExtra("arg_source", AnalyticsFields.Source.TICKET_SELECTION);
            startActivityForResult(intent, 102);

        } else {
            SegmentManager.getInstance().setRegistrationIntent(AnalyticsFields.Intent.CHECKOUT);
            Intent intent = RegistrationActivity.newInstance(this, AnalyticsFields.Source.TICKET_SELECTION, false, false);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (null == mHold || !UserManager.getInstance().isLoggedIn()) {
                return;
            }

            // After registration the hold is updated with its existing credit value (0 when the
            // hold has none). Judging by onHoldUpdateSuccess, this update is what gives the hold a
            // customer id.
            final float credits = (null != mHold.getCredits()) ? mHold.getCredits().getValue() : 0f;
            HoldManager.getInstance().updateHold(this, mHold.getId(), credits, null);
            updateBottomLoadingViewVisibility();

        } else if (requestCode == 102) {
            mShowExpiredMessage = true;

            // Any other checkout result leaves the user on this screen with the hold as it is.
            if (resultCode == CheckoutContract.Result.HOLD_EXPIRED_FOR_RUSH_TICKETS.getCode()) { //Rush hold expired during checkout, leave this screen
                finish();
            }
        }
    }

    /**
     * Names the overlay panels; each constant's name is used as its fragment tag.
     */
    private enum FragmentTag {
        ABOUT_SEATS,
        ABOUT_CONCIERGE,
        SEATS_DETAILS
    }

    private boolean closeAnyOpenFragmentsIfNeeded() { //Returns true if any Fragment was closed
        boolean result = false;
        for (FragmentTag tag : FragmentTag.values()) {
            // Uses |= rather than ||, so every panel is checked and closed even after one was
            // already found.
            result |= closeFragmentIfNeeded(tag.name());
        }
        return result;
    }

    private boolean closeFragmentIfNeeded(String tag) {  //Returns true if the Fragment was closed
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Checks isAdded so that a fragment still found by tag but no longer attached does not
        // count as open or restore the title.
        if (fragment != null && fragment.isAdded()) {
            String title = getResources().getString(R.string.ticket_selection_toolbar_title);
            mToolbar.setTitle(title);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            return true;
        }
        return false;
    }

    private boolean isFragmentShown(String fragmentTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        return fragment != null && fragment.isAdded();
    }

    @Override
    public void showOrderConfirmation(int holdId, int orderId, HoldType holdType) {
        // Reached only at the end of a quick checkout, which onQuickCheckoutClick starts after
        // creating mCheckoutPresenter.
        startActivity(OrderConfirmationActivity.newInstance(this, holdId, false, true, true));
        mCheckoutPresenter.tearDown();
    }

    private TicketsNumberSelectionView mTicketsNumberView;


    ApiCallback<ApiInventoryItemsParser> mInventoryItemCallback = new ApiCallback<ApiInventoryItemsParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiInventoryItemsParser parser) {
            updateBottomLoadingViewVisibility();

            List<InventoryItem> inventoryItems = parser.getInventoryItems();

            // Sets the default count to the smallest of 2 and every item's max contiguous seats.
            // For example, items allowing 4 and 1 contiguous seats give a default of 1, while
            // items that all allow 3 keep 2. An empty first response leaves the flag unset so a
            // later response can apply it.
            if (!mInventoryItemsWasLoaded && inventoryItems.size() > 0) { //only set default ticket number once per screen-entry
                mInventoryItemsWasLoaded = true;

                int minContiguousSeats = 2;
                for (InventoryItem item : inventoryItems) {
                    minContiguousSeats = Math.min(minContiguousSeats, item.getMaxContiguousSeats());
                }
                mTicketsNumberView.setDefaultNumber(minContiguousSeats);
            }

            mAdapter.setInventoryItems(inventoryItems);
            updateTicketsViews();

            SegmentManager.getInstance().trackViewInventoryItems(inventoryItems, mShow);
            SegmentManager.getInstance().trackViewAvailableSections(inventoryItems);
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            updateBottomLoadingViewVisibility();
            // A failed inventory load has no retry here; dismissing the error closes the screen.
            DialogUtils.showErrorMessage(TicketSelectionActivity.this, response, (dialog, which) -> finish());
        }
    };

    /**
     * HoldManager events are not tied to this screen's hold, so update and release events are
     * matched by id against mHold. A create success is adopted as the screen's hold without a
     * check.
     */
    HoldManager.HoldListener mHoldListener = new SimpleHoldListener() {
        @Override
        public void onHoldCreateSuccess(Hold hold, HoldType holdType, int showId) {
            updateBottomLoadingViewVisibility();
            mToolbar.setBackButtonVisibility(true);

            mHold = hold;
            updateViews(true);

            SegmentManager.getInstance().trackHoldTickets(hold, mSelectedInventoryItem, mSelectedInventoryItemPosition, mAdapter.getInventoryItems(), null,
                    hold.getShowId(), holdType, mShowQuickCheckoutButton);
        }

        @Override
        public void onHoldUpdateSuccess(Hold hold, String creditTitleMessage) {
            if (mHold == null) {
                return;
            }
            if (mHold.getId() == hold.getId()) {
                updateBottomLoadingViewVisibility();
                mToolbar.setBackButtonVisibility(true);

                // The customer id changing from null to set means the user just registered from
                // the checkout path, so checkout resumes as soon as the updated hold is stored.
                boolean forceCheckout = mHold.getCustomerId() == null && hold.getCustomerId() != null;

                mHold = hold;
                updateViews(true);

                if (forceCheckout) { //We had to force registration on this screen when we clicked checkout.  Now that registration is complete, proceed to checkout
                    checkout();
                }
            }

        }

        @Override
        public void onHoldCreateFailed(ServerResponse serverResponse, HoldType holdType) {
            // Only regular and rush failures show an error and bring back the back button, but
            // every failure is reported to analytics.
            if (holdType == HoldType.REGULAR || holdType == HoldType.RUSH) { //Error message only for regular and rush holds
                updateBottomLoadingViewVisibility();
                mToolbar.setBackButtonVisibility(true);

                String errTitle = serverResponse.getErrorTitle();
                String errMessage = serverResponse.getErrorMessage();

                DialogUtils.showMessage(TicketSelectionActivity.this, errTitle, errMessage);
            }

            SegmentManager.getInstance().trackHoldTickets(null, mSelectedInventoryItem, mSelectedInventoryItemPosition, mAdapter.getInventoryItems(), serverResponse,
                    mShow.getId(), holdType, mShowQuickCheckoutButton);
        }

        @Override
        public void onHoldUpdateFailed(ServerResponse serverResponse) {
            updateBottomLoadingViewVisibility();
            mToolbar.setBackButtonVisibility(true);
        }

        @Override
        public void onHoldReleased(int holdId) {
            if (mHold == null) {
                return;
            }

            if (holdId == mHold.getId()) {
                updateBottomLoadingViewVisibility();
                mToolbar.setBackButtonVisibility(true);

                mHold = null;
                // The intent decides between closing the screen and going back to selection with a
                // fresh inventory list for the same showtime.
                if (shouldFinishAfterRelease()) {
                    finish();
                } else {
                    updateViews(true);
                    loadInventoryItems();
                }
            }
        }

        @Override
        public void onHoldReleaseFailed() {
            updateBottomLoadingViewVisibility();
            mToolbar.setBackButtonVisibility(true);
        }

        @Override
        public void onHoldExpired() {
            // Open panels describe the expired hold, so they are removed first.
            closeAnyOpenFragmentsIfNeeded();

            if (mShowExpiredMessage) {
                Resources res = getResources();
                String title =  res.getString(R.string.ticket_selection_hold_time_expiration_title);
                String message = res.getString(R.string.ticket_selection_hold_time_expiration_message);
                DialogUtils.showMessage(TicketSelectionActivity.this, title, message, (dialog, which) -> {
                    // Checked when the user dismisses the dialog. A regular hold has already been
                    // cleared below by then, so only rush holds close the screen.
                    if (null != mHold && mHold.getHoldType() == HoldType.RUSH) { //Rush holds leave this screen
                        finish();
                    }
                    dialog.dismiss();
                });
            }

            // A regular hold is dropped at once and the screen returns to selection with reloaded
            // inventory. A rush hold stays in mHold so that the dialog above can see its type.
            if (null != mHold && mHold.getHoldType() == HoldType.REGULAR) { //only for regular holds, update view
                mHold = null;
                updateViews(false);
                loadInventoryItems();
            }
        }

        @Override
        public void onHoldRemainingTimeChanged(Long remainingSeconds) {
            mTimerView.setRemainingSeconds(remainingSeconds);
        }
    };

    InventoryItemsAdapter.InventoryItemsListener mInventoryItemListener = new InventoryItemsAdapter.InventoryItemsListener() {
        @Override
        public void onInventoryItemClicked(InventoryItem inventoryItem, int position) {
            // Logs the add-to-cart with the current count and the item's currency, then stores the
            // item and its position for holdSeats and the hold analytics.
            FacebookUtils.logAddToCart(TicketSelectionActivity.this, mShow.getId(), mTicketsNumberView.getNumber(), inventoryItem.getPrice().getCurrency());
            mSelectedInventoryItem = inventoryItem;
            mSelectedInventoryItemPosition = position;
            holdSeats();
        }
    };

    private SeatingChartScrollView.Listener mSeatingChartListener = new SeatingChartScrollView.Listener() {
        @Override
        public void onTouchChart(SVGBlock svgBlock, int action) {
            // The chart only displays seats. Lifting a finger counts as a tap and shows an
            // explanation, and every touch action is tracked with the touched block's name, or
            // null when no block was hit.
            boolean tappedStatic = (action == MotionEvent.ACTION_UP);
            if (tappedStatic) {
                DialogUtils.showMessage(TicketSelectionActivity.this, null, getString(R.string.ticket_selection_tap_static_chart_error_message));
            }
            SegmentManager.getInstance().trackTapStaticSeatingChart(tappedStatic, action, (svgBlock!=null) ? svgBlock.getName() : null);
        }
    };

    ShowsManager.ShowsListener mShowsListener = new SimpleShowsListener() {
        @Override
        public void onShowLoaded(Show show) {
            // Shows for other ids are ignored, so only this screen's show triggers setup and hides
            // the progress view.
            if (show.getId() == getIntent().getIntExtra("showId", -1)) {
                mShow = show;
                initFromShow();
                hideProgress();
            }
        }

        @Override
        public void onShowLoadFailed(int showId, ServerResponse response) {
            // A failure only closes the screen when no show has been loaded yet, so an already
            // running screen survives a failed refresh.
            if (mShow == null && showId == getIntent().getIntExtra("showId", -1)) {
                finishAndRelease();
            }
        }
    };

    private AnonymousTokenHelper.Listener mAnonymousTokenListener = new AnonymousTokenHelper.Listener() {
        @Override public void onSuccess() {
            // Runs the same hold request as the logged-in path, now with the token, using the
            // count and item current at that moment.
            HoldManager.getInstance().holdSeatsForRegular(mShowtime.getId(), mTicketsNumberView.getNumber(), mSelectedInventoryItem, true);
        }

        @Override public void onFail(ServerResponse serverResponse) {
            updateBottomLoadingViewVisibility();
            mToolbar.setBackButtonVisibility(true);
        }
    };

    TicketsNumberSelectionView.TicketsNumberListener mTicketsNumberListener = new TicketsNumberSelectionView.TicketsNumberListener() {
        @Override
        public void onTicketsNumberChange(int number) {
            // The adapter filters its items by the new count, and updateTicketsViews then switches
            // between the list and the empty message.
            mAdapter.setTicketCount(number);
            updateTicketsViews();
        }
    };
}
