/*
 * Shows the detail screen for one show whose id arrives as the "showId" intent extra, and finishes
 * at once when that extra is missing. The show comes from the ShowsManager cache or, once loaded,
 * through mShowsListener; either way updateViews fills the carousel and the card stack and records
 * which cards should slide in. On a fresh launch with transition extras, a hero image grows from
 * the caller's on-screen rect into the carousel, and then the cards rise with staggered delays.
 * Scrolling drives the carousel parallax and slides the action bar in and out. The manager
 * listeners, rush polling and lottery ticker set up during creation are torn down in onDestroy.
 */
package com.brironex.BriroNex.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.ShowMediaCarouselAdapter;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.DaySelectionScreenSource;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.helpers.ShowRushViewHelper;
import com.brironex.BriroNex.interfaces.OnShowtimeClickListener;
import com.brironex.BriroNex.manager.MyListManager;
import com.brironex.BriroNex.manager.RushManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowGroupsManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.TickManager;
import com.brironex.BriroNex.manager.TimeManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleMyListListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowGroupsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener;
import com.brironex.BriroNex.utils.BranchUtils;
import com.brironex.BriroNex.utils.FacebookUtils;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.AddressKt;
import com.brironex.data.DateNoTime;
import com.brironex.data.contentful.Location;
import com.brironex.data.NotificationMessage;
import com.brironex.data.Show;
import com.brironex.data.ShowGroup;
import com.brironex.data.Showtime;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.server.ServerResponse;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.CovidProtocolsView;
import com.brironex.ui.view.FitSystemWindowsContainer;
import com.brironex.ui.view.ViewPagerIndicator;
import com.brironex.ui.view.WebImageView;
import com.brironex.ui.view.carousel.CarouselPager;
import com.brironex.ui.view.carousel.VerticalParallaxCarouselAdapter;
import com.brironex.ui.view.showdetails.ShowInfoView;
import com.brironex.ui.view.showdetails.ShowLotteryView;
import com.brironex.ui.view.showdetails.ShowRushLotteryViewBase;
import com.brironex.ui.view.showdetails.ShowRushView;
import com.brironex.ui.view.showdetails.ShowTicketsView;
import com.brironex.ui.view.showdetails.ShowVenueView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the fit-system-windows callback so the action bar can be resized for the status bar
 * inset whenever the root container reports new insets.
 */
public class ShowDetailsActivity extends ActivityBase implements FitSystemWindowsContainer.OnFitSystemWindowsListener
{
    /**
     * Set only when the lottery flow had to send a logged-out user to registration, so
     * onActivityResult knows to reopen the lottery after a successful sign-in.
     */
    private boolean                 mOpenLotteryAfterRegistration = false;

    /**
     * Cards in the order updateViews made them visible; runCardsAnimation staggers their entry by
     * this index, so the first card added moves first.
     */
    private ArrayList<View>         mCardsToAnimate = new ArrayList<>();
    /**
     * Becomes true only after prepareCardsForAnimation has pushed the cards down and hidden them;
     * runCardsAnimation does nothing until then, which stops cards from animating out of a
     * position they were never moved to.
     */
    private boolean                 mIsCardsAnimationReady = false;
    /**
     * Vertical offset each card starts from before sliding back to 0; computed once the layout is
     * known in the global layout callback of onCreate.
     */
    private int                     mCardAnimationTranslationY;

    private View                    mActionBarButtons;
    private TextView                mActionBarTitle;
    private ImageView               mBackButton;
    private ImageView               mBookmarkButton;
    private ImageView               mShareButton;
    private ScrollView              mScrollView;
    private CarouselPager           mCarousel;
    private ShowInfoView            mShowInfo;
    private ShowRushView            mShowRush;
    private ShowTicketsView         mShowTickets;
    private ShowLotteryView         mShowLottery;
    private ShowVenueView           mShowVenue;
    private CovidProtocolsView      mCovidProtocolsView;
    private VerticalParallaxCarouselAdapter mCarouselAdapter;

    /**
     * Day most recently reported by the tickets card; compared with the next click to decide
     * whether to scroll the card into view.
     */
    private DateNoTime mLastSelectedDay;

    /**
     * Created only for shows with rush settings, either in onCreate from the cached show or in
     * mShowsListener after a load; it also receives activity results and the destroy callback.
     */
    private ShowRushViewHelper      mRushCardHelper;

    // transition animation fields
    private WebImageView            mTransitionImage;
    /**
     * Image URI passed by the caller through the "transitionImageUrl" extra; it is shown in the
     * hero view while it grows into the carousel.
     */
    private String                  mTransitionImageUrl;
    /**
     * Screen-space rect of the image in the caller; its size sets the starting scale and its
     * position sets the starting translation of the hero view.
     */
    private Rect                    mTransitionImageRect;
    /**
     * Starting horizontal scale, the source width divided by the final width, so the hero first
     * covers exactly the source rect.
     */
    private float                   mTransitionWidthScale;
    private float                   mTransitionHeightScale;
    /**
     * Screen offset of the source rect from the carousel's top-left corner; used as the hero's
     * starting translation before it animates to its resting position.
     */
    private int                     mTransitionLeftDelta;
    private int                     mTransitionTopDelta;
    /**
     * Horizontal translation at which the hero ends; it centres an image of the final width inside
     * the hero view's measured width.
     */
    private float                   mTransitionFinalTranslationX;
    private Interpolator            sInterpolator = new DecelerateInterpolator();

    /**
     * Null until a cached or loaded show is available; most handlers return early while it is
     * null.
     */
    private Show                    mShow;

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_show_details);

        // The root container reports window insets back through onFitSystemWindows, which resizes
        // the action bar views.
        FitSystemWindowsContainer fitSystemWindowsContainer = findViewById(R.id.activity_show_details_root);
        mTransitionImage = findViewById(R.id.activity_show_details_hero);
        mActionBarTitle = findViewById(R.id.action_bar_title);
        mActionBarButtons = findViewById(R.id.action_bar_buttons);
        mBackButton = findViewById(R.id.back_button);
        mBookmarkButton = findViewById(R.id.bookmark_button);
        mShareButton = findViewById(R.id.share_button);
        mScrollView = findViewById(R.id.activity_show_details_scroll_view);
        mCarousel = findViewById(R.id.activity_show_details_carousel);
        ViewPagerIndicator indicator = findViewById(R.id.activity_show_details_carousel_indicator);
        mShowInfo = findViewById(R.id.activity_show_details_show_info);
        mShowRush = findViewById(R.id.activity_my_list_show_rush);
        mShowLottery = findViewById(R.id.activity_show_details_lottery);
        mShowTickets = findViewById(R.id.activity_my_list_show_tickets);
        mShowVenue = findViewById(R.id.activity_my_list_show_venue);
        mCovidProtocolsView = findViewById(R.id.show_details_covid_protocols_view);

        fitSystemWindowsContainer.setOnFitSystemWindowsListener(this);

        // The title has no height until it is laid out, and showActionBar returns early on a zero
        // height, so the bar is hidden on the first frame instead; the listener removes itself so
        // this runs only once.
        mActionBarTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                mActionBarTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                showActionBar(false, false);
                return true;
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        mBookmarkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks are ignored until a show is present, because the bookmark call needs its
                // id.
                if (mShow == null) { return; }

                // The requested state is the opposite of what the button shows. The button itself
                // is not toggled here; it changes only when MyListManager reports back through
                // mMyListListener, which also reverts it after a failed request.
                boolean newBookmarkState = !mBookmarkButton.isSelected();
                MyListManager.getInstance().bookmarkItem(ShowDetailsActivity.this, Bookmark.Type.SHOW, mShow.getId(), newBookmarkState, AnalyticsFields.Source.SHOW_DETAILS);
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mShow == null) { return; }
                String shareMessage = mShow.getShareConfig().getSmsMessage().getMessage();

                // Sharing is skipped when the configured message is empty, so no chooser opens
                // with a blank text.
                if (!shareMessage.isEmpty()) {

                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    startActivity(shareIntent);

                }
            }
        });

        // Every scroll change feeds the parallax adapter and re-evaluates whether the action bar
        // should be shown.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                if (mCarouselAdapter != null) {
                    mCarouselAdapter.setTotalScroll(mScrollView.getScrollY());
                }

                // Showing starts above 60 percent of the carousel height and hiding below 50
                // percent, so in the band between them the bar keeps its current state. For a 1000
                // px carousel it appears past a scroll of 600 and disappears below 500, which
                // avoids flicker near a single threshold.
                if (mScrollView.getScrollY() > (mCarousel.getHeight() * 0.6f)) {
                    showActionBar(true, true);
                } else if (mScrollView.getScrollY() < (mCarousel.getHeight() * 0.5f)) {
                    showActionBar(false, true);
                }
            }
        });
        mCarousel.setPageIndicator(indicator);
        mShowInfo.setListener(mInfoListener);
        mShowLottery.setListener(mLotteryListener);

        // A show id is required; -1 marks a missing extra, and the screen closes before any
        // manager listener or poll is registered, so onDestroy's matching removal also checks for
        // -1.
        int showId = getIntent().getIntExtra("showId", -1);
        if (showId == -1) {
            finish();
            return;
        }
        // Rush data for this show is polled while the screen exists; onDestroy removes the same id
        // using the same intent extra.
        RushManager.getInstance().addShowToPoll(showId);
        mShowVenue.onCreate(b);

        MyListManager.getInstance().addListener(mMyListListener);
        TickManager.getInstance().addListener(mTickListener);

        // The listener is registered before the cache lookup, so a load that finishes for an
        // uncached show is still delivered to mShowsListener.
        ShowsManager.getInstance().addListener(mShowsListener);
        // A null result means nothing is cached yet; the progress view stays until mShowsListener
        // receives the show and calls hideProgress.
        mShow = ShowsManager.getInstance().getShow(showId, true);
        if (mShow == null) {
            // no cached show, show progress
            showProgress();
        }

        if (mShow != null && mShow.getRushSettings() != null) {
            mRushCardHelper = new ShowRushViewHelper(new WeakReference<>(this), mShow, null, mShowRush, UserManager.getInstance(), RushManager.getInstance(), SegmentManager.getInstance());
        }

        // When the activity is recreated from saved state with a cached show, the entrance
        // animations are skipped: the hero is hidden and the views are filled directly.
        if (b != null && mShow != null) {
            mTransitionImage.setVisibility(View.GONE);
            updateViews();
            return;
        }

        // Measurements below need real view sizes, so they wait for the first global layout and
        // then remove the listener so this block runs once.
        mCarousel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                mCarousel.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The first card sits roughly one carousel height plus its top margin below the
                // top of the scroll view. Moving it by this amount puts its top near the bottom
                // edge of the scroll view. For a 1800 px scroll view, a 700 px carousel and a 40
                // px margin, cards start 1060 px lower.
                mCardAnimationTranslationY = mScrollView.getHeight() - mCarousel.getHeight() - getResources().getDimensionPixelSize(R.dimen.show_details_first_card_top_margin);

                // Without a cached show the cards are not prepared here; mShowsListener fills,
                // prepares and animates them once the show loads.
                if (mShow != null) {
                    updateViews();
                    prepareCardsForAnimation();
                }

                // Both the URL and the rect extras must be present for the hero transition;
                // otherwise the cards animate on their own when they were prepared.
                if (hasTransitionParams()) {
                    Bundle extras = getIntent().getExtras();

                    mTransitionImageUrl = extras.getString("transitionImageUrl");
                    mTransitionImageRect = extras.getParcelable("transitionImageRect");

                    mCarousel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                    {
                        @Override
                        public boolean onPreDraw()
                        {
                            mCarousel.getViewTreeObserver().removeOnPreDrawListener(this);

                            // The final hero size uses the full carousel height and keeps the
                            // source rect's aspect ratio. A 300x200 source and a 600 px carousel
                            // give a final width of 600 * 300 / 200 = 900.
                            final int finalHeight = mCarousel.getHeight();
                            final int finalWidth = finalHeight * mTransitionImageRect.width() / mTransitionImageRect.height();
                            mTransitionImage.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, finalHeight));

                            mTransitionFinalTranslationX = (mTransitionImage.getWidth() - finalWidth) / 2;

                            int [] location = new int[2];
                            mCarousel.getLocationOnScreen(location);
                            // Offsets from the carousel's screen position to the source rect; the
                            // hero is placed relative to the carousel, so these put it over the
                            // source image at the start.
                            mTransitionLeftDelta = mTransitionImageRect.left - location[0];
                            mTransitionTopDelta = mTransitionImageRect.top - location[1];

                            // With the 300x200 source and 900x600 final size, both scales are 1/3,
                            // so the hero starts exactly the size of the source image.
                            mTransitionWidthScale = (float) mTransitionImageRect.width() / finalWidth;
                            mTransitionHeightScale = (float) mTransitionImageRect.height() / finalHeight;

                            runTransitionAnimation();
                            return true;
                        }
                    });

                } else if (mIsCardsAnimationReady) {
                    mTransitionImage.setVisibility(View.GONE);
                    runCardsAnimation();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mShowVenue.onDestroy();

        if (mRushCardHelper != null) {
            mRushCardHelper.onActivityDestroy();
        }

        int showId = getIntent().getIntExtra("showId", -1);
        if (showId != -1) {
            RushManager.getInstance().removeShowToPoll(showId);
        }

        MyListManager.getInstance().removeListener(mMyListListener);
        ShowsManager.getInstance().removeListener(mShowsListener);
        ShowGroupsManager.getInstance().removeListener(mShowGroupsListener);
        TickManager.getInstance().stopTicker(SHOW_LOTTERY_TICK_TAG);
        TickManager.getInstance().removeListener(mTickListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mShowVenue.onResume();
        RushManager.getInstance().refreshGrants();
        mCarousel.startAutoScroll(6000);
        mShowTickets.hideShowtimePicker();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mShowVenue.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mShowVenue.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mShowVenue.onLowMemory();
    }

    @Override
    public void onFitSystemWindows(Rect insets)
    {
        applyInsetsToActionBar(mActionBarTitle, insets);
        applyInsetsToActionBar(mActionBarButtons, insets);
        showActionBar(false, false);
    }

    private void applyInsetsToActionBar(View v, Rect insets)
    {
        int height = getResources().getDimensionPixelSize(R.dimen.my_list_action_bar_height) + insets.top;
        v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), v.getPaddingBottom());
    }

    private boolean hasTransitionParams()
    {
        Bundle extras = getIntent().getExtras();
        return (extras != null && extras.containsKey("transitionImageUrl") && extras.containsKey("transitionImageRect"));
    }

    private void runTransitionAnimation()
    {
        // The content and action bar stay invisible while the hero grows, so only the moving image
        // is seen; they reappear in the end action.
        mScrollView.setVisibility(View.INVISIBLE);
        mActionBarTitle.setVisibility(View.INVISIBLE);
        mActionBarButtons.setVisibility(View.INVISIBLE);

        mTransitionImage.setImageURI(Uri.parse(mTransitionImageUrl), mTransitionImageRect.width(), mTransitionImageRect.height());

        // The pivot is the top-left corner so the scale and the translation deltas both refer to
        // that corner, matching how the deltas were measured.
        mTransitionImage.setPivotX(0);
        mTransitionImage.setPivotY(0);

        mTransitionImage.setScaleX(mTransitionWidthScale);
        mTransitionImage.setScaleY(mTransitionHeightScale);
        mTransitionImage.setTranslationX(mTransitionLeftDelta);
        mTransitionImage.setTranslationY(mTransitionTopDelta);

        // Over 200 ms the hero goes from the source rect to full size at its resting position; it
        // then fades out over 700 ms while the real content shows.
        mTransitionImage.animate().setDuration(200)
                .scaleX(1)
                .scaleY(1)
                .translationX(mTransitionFinalTranslationX)
                .translationY(0)
                .setInterpolator(sInterpolator)
                .withEndAction(() -> {
                    mScrollView.setVisibility(View.VISIBLE);
                    mActionBarTitle.setVisibility(View.VISIBLE);
                    mActionBarButtons.setVisibility(View.VISIBLE);

                    mTransitionImage.animate().alpha(0).setDuration(700).setInterpolator(sInterpolator).start();
                    // If the show was still loading at layout time, the cards are filled and
                    // prepared here first; when it has not loaded at all, mShowsListener handles
                    // the cards later.
                    if (mShow != null) {
                        if (!mIsCardsAnimationReady) {
                            updateViews();
                            prepareCardsForAnimation();
                        }
                        runCardsAnimation();
                    }
                });
    }

    /**
     * Each card is moved down by the computed offset and hidden, and the ready flag is set last so
     * runCardsAnimation will act only after this has run.
     */
    private void prepareCardsForAnimation()
    {
        if (mShow == null) { return; }

        for (int i = 0; i < mCardsToAnimate.size(); i++) {
            View v = mCardsToAnimate.get(i);
            v.setTranslationY(mCardAnimationTranslationY);
            v.setVisibility(View.INVISIBLE);
        }

        mIsCardsAnimationReady = true;
    }

    private void runCardsAnimation()
    {
        if (!mIsCardsAnimationReady) { return; }

        // Delays grow by 60 ms per card from a base of 200 ms; four cards start at 200, 260, 320
        // and 380 ms.
        for (int i = 0; i < mCardsToAnimate.size(); i++) {
            View v = mCardsToAnimate.get(i);
            long delay = 200 + 60 * i;
            boolean isLast = i == mCardsToAnimate.size() - 1;
            animateCard(v, delay, isLast);
        }
    }

    /**
     * Each card slides back to translation 0 over 300 ms after its delay and becomes visible only
     * when its animation starts, so it is not seen in its pushed-down position.
     */
    private void animateCard(final View view, long delay, boolean last)
    {
        ViewPropertyAnimator anim = view.animate().setDuration(300)
                .setStartDelay(delay)
                .translationY(0);

        anim.setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) { view.setVisibility(View.VISIBLE); }
            @Override
            public void onAnimationEnd(Animator animation) {}
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        anim.start();
    }

    /**
     * Fills the action bar title, bookmark state and carousel, then shows or hides each card based
     * on what the show provides, appending the visible cards to the animation list in display
     * order, and finally records analytics for the view.
     */
    private void updateViews()
    {
        if (mShow == null) { return; }

        mActionBarTitle.setText(mShow.getName());
        updateBookmarkState();

        // The carousel adapter is also kept in a field so the scroll listener can pass it the
        // scroll offset for parallax.
        ShowMediaCarouselAdapter adapter = new ShowMediaCarouselAdapter(getSupportFragmentManager(), mShow.getCarouselMedias(), mShow.getId(), AnalyticsFields.Source.SHOW_DETAILS);
        mCarouselAdapter = adapter;
        mCarousel.setAdapter(adapter);

        mShowInfo.setVisibility(View.VISIBLE);
        mShowInfo.setShow(mShow);
        setShowInfoInstitution(mShow);
        mCardsToAnimate.add(mShowInfo);

        // Each optional card is shown only when its settings exist and is added to the animation
        // list only in that case, so hidden cards never take an animation slot.
        if (mShow.getCovidProtocols() != null) {
            mCovidProtocolsView.setVisibility(View.VISIBLE);
            mCardsToAnimate.add(mCovidProtocolsView);
            mCovidProtocolsView.setListener(() -> {
                startActivity(CovidProtocolsActivity.newInstance(ShowDetailsActivity.this, mShow.getCovidProtocols()));
            });
        } else {
            mCovidProtocolsView.setVisibility(View.GONE);
        }

        if (mShow.getRushSettings() != null) {
            mShowRush.setVisibility(View.VISIBLE);
            mShowRush.setShowAndProduct(mShow, null);
            mCardsToAnimate.add(mShowRush);
        } else {
            mShowRush.setVisibility(View.GONE);
        }

        if (mShow.getLotterySettings() != null) {
            mShowLottery.setVisibility(View.VISIBLE);
            mShowLottery.setShowAndProduct(mShow, null);
            mCardsToAnimate.add(mShowLottery);
            // The lottery card shows time-dependent state, so a ticker with this tag fires every
            // 10000 ms and mTickListener refreshes the card; onDestroy stops it.
            TickManager.getInstance().startTicker(10000L, SHOW_LOTTERY_TICK_TAG, true);
        } else {
            mShowLottery.setVisibility(View.GONE);
        }

        // Closed shows get no tickets card. For open shows the listeners are attached before
        // setShow so the card has them once it is filled, and visibility is decided only after
        // setShow has determined availability.
        if (!mShow.isShowClosed()) {
            addShowTicketsCardListeners();
            mShowTickets.setShow(mShow, getInitialDateFromIntent());
            hideOrShowTicketCard();
        } else {
            mShowTickets.setVisibility(View.GONE);
        }

        // The venue card needs a theater and an address with at least one non-null field;
        // otherwise it stays hidden and is not animated.
        if (mShow.getTheater() == null || mShow.getVenueAddress() == null || AddressKt.getHasAllNullFields(mShow.getVenueAddress())) {
            mShowVenue.setVisibility(View.GONE);
        } else {
            mShowVenue.setVisibility(View.VISIBLE);
            mShowVenue.setShow(mShow);
            mCardsToAnimate.add(mShowVenue);
        }

        // The analytics source defaults to OTHER and the position to -1 when the caller passed no
        // "source" or "heroPosition" extras.
        AnalyticsFields.Source source = AnalyticsFields.Source.OTHER;
        int position = -1;

        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().hasExtra("source")) {
                source = (AnalyticsFields.Source) getIntent().getSerializableExtra("source");
            }
            position = getIntent().getIntExtra("heroPosition", -1);
        }

        SegmentManager.getInstance().screenViewShowDetails(source, mShow, position);
        ShowsManager.getInstance().updateRecentlyViewedShow(mShow);
        // The currency code is sent only when the show's location id resolves to a known location;
        // otherwise null is passed.
        Location loc = LocationsManager.getInstance().getLocationForId(mShow.getLocationId());
        FacebookUtils.logViewShow(this, mShow.getId(), loc != null ? loc.getCurrencyCode() : null);
        BranchUtils.trackViewShowDetails(this, source, mShow, position);
    }

    /**
     * The tickets card is hidden only when no tickets are available and the show asks to hide the
     * set-alert call to action; in every other case it is shown and animated.
     */
    private void hideOrShowTicketCard() {
        if (mShowTickets.isUnavailable() && mShow.getHideSetAlertCTA()) {
            mShowTickets.setVisibility(View.GONE);
        } else {
            mCardsToAnimate.add(mShowTickets);
            mShowTickets.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the "openCalendarDate" extra only when it is a Calendar; a missing extra or one of
     * another type yields null.
     */
    private Calendar getInitialDateFromIntent() {
        Serializable serializable = getIntent().getSerializableExtra("openCalendarDate");

        if (serializable instanceof Calendar) {
            return (Calendar) serializable;
        } else {
            return null;
        }
    }

    private void addShowTicketsCardListeners() {
        if (mShow == null) { return; }

        mShowTickets.setShowtimeClickListener(mRegularShowtimeClickListener);

        // The card scrolls to the top on the first day click and on clicking the same day again;
        // switching to a different day only records it. The day is stored after the check so the
        // comparison uses the previous selection.
        mShowTickets.setDayClickedListener(day -> {
            if (mLastSelectedDay == null || mLastSelectedDay.equals(day)) {
                scrollTicketsCardToTop();
            }

            mLastSelectedDay = day;
        });

        // A get-tickets click opens the streaming screen for this show and the chosen showtime.
        mShowTickets.setGetTicketsClickListener(showtime ->
                startActivity(StreamingShowActivity.newInstance(ShowDetailsActivity.this, mShow.getId(), showtime.getId())));
    }

    /**
     * Hidden means translated up by the title's own height and shown means translation 0. Icons
     * switch to the grey set while the bar is shown; in the animated path they switch only when
     * the slide ends.
     */
    private void showActionBar(boolean show, boolean animated)
    {
        int height = mActionBarTitle.getHeight();
        // A zero height means the title is not laid out yet, so nothing is done; the pre-draw
        // listener in onCreate repeats the call after layout.
        if (height == 0) { return; }
        int y = show ? 0 : -height;

        if (!animated) {
            mActionBarTitle.setTranslationY(y);
            mBackButton.setImageResource(show ? R.drawable.ic_arrow_left_grey_toolbar : R.drawable.ic_arrow_left_toolbar);
            mBookmarkButton.setImageResource(show ? R.drawable.ic_bookmark_grey : R.drawable.ic_bookmark);
            mShareButton.setImageResource(show ? R.drawable.ic_share_unselected_grey : R.drawable.ic_share_unselected);
        } else if (mActionBarTitle.getTranslationY() != y) {
            mActionBarTitle.animate().cancel();
            mActionBarTitle.animate().translationY(y).setDuration(200).setListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    mBackButton.setImageResource(show ? R.drawable.ic_arrow_left_grey_toolbar : R.drawable.ic_arrow_left_toolbar);
                    mBookmarkButton.setImageResource(show ? R.drawable.ic_bookmark_grey : R.drawable.ic_bookmark);
                    mShareButton.setImageResource(show ? R.drawable.ic_share_unselected_grey : R.drawable.ic_share_unselected);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
        }
    }

    private void setShowInfoInstitution(Show show)
    {
        if (show == null || mShowInfo == null) { return; }

        // A group id of -1 means the show belongs to no group, so the institution name is cleared.
        int showGroupId = show.getShowGroupId();
        if (showGroupId == -1) {
            mShowInfo.setInstitutionName(null);

        } else {
            // The listener is added before requesting the group, so if it is not cached the name
            // is cleared now and filled in by mShowGroupsListener when the group arrives.
            ShowGroupsManager.getInstance().addListener(mShowGroupsListener);
            ShowGroup group = ShowGroupsManager.getInstance().getShowGroup(showGroupId, true);
            if (group != null) {
                mShowInfo.setInstitutionName(group.getName());
            } else {
                mShowInfo.setInstitutionName(null);
            }
        }
    }

    /**
     * The button's selected state is read back from MyListManager, so local changes and failed
     * requests both end with it matching the stored bookmark.
     */
    private void updateBookmarkState()
    {
        if (mShow == null) { return; }
        mBookmarkButton.setSelected(MyListManager.getInstance().isShowBookmarked(mShow.getId()));
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////// ActivityBase overrides
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean shouldIgnoreNotificationAction(NotificationMessage message)
    {
        // A notification for this same show is ignored, so opening it does not reopen the screen
        // already on display.
        return message.getType() == NotificationMessage.NotificationType.SHOW &&
                message.getShowId() == getIntent().getIntExtra("showId", -1);
    }

    @Override
    protected int getExitAnimationResId()
    {
        return R.anim.slide_out_right;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////// Listeners
    ///////////////////////////////////////////////////////////////////////////////////////

    private static final String SHOW_LOTTERY_TICK_TAG = "lottery_tick_tag";

    /**
     * Request code for the registration screen opened by openLottery; onActivityResult checks it
     * to reopen the lottery.
     */
    private static final int REQUEST_LOTTERY_REGISTRATION = 33;

    /**
     * Handles show loads for this screen only, filtering by the id from the intent, since the
     * manager reports every show.
     */
    private SimpleShowsListener mShowsListener = new SimpleShowsListener()
    {
        @Override
        public void onShowLoaded(Show show)
        {
            if (show == null || show.getId() != getIntent().getIntExtra("showId", -1)) {
                return;
            }

            // The listener removes itself after the first matching result, so later loads of the
            // same show do not refill the views.
            ShowsManager.getInstance().removeListener(this);

            // Only a screen still without a show is filled here; if a cached show was already
            // shown, the load just ends the progress state.
            if (mShow == null) {
                mShow = show;
                updateViews();

                // Without a rush helper from onCreate, it is created here once the loaded show has
                // rush settings.
                if (mShow.getRushSettings() != null) {
                    mRushCardHelper = new ShowRushViewHelper(new WeakReference<>(ShowDetailsActivity.this), mShow, null, mShowRush, UserManager.getInstance(), RushManager.getInstance(), SegmentManager.getInstance());
                }

                // Cards are prepared and animated immediately because the layout pass in onCreate
                // ran before the show was available.
                prepareCardsForAnimation();
                runCardsAnimation();
            }

            hideProgress();
        }

        @Override
        public void onShowLoadFailed(int showId, ServerResponse response)
        {
            // A failure is shown only when nothing was cached and it concerns this screen's show;
            // dismissing the error closes the screen.
            if (mShow != null || showId != getIntent().getIntExtra("showId", -1)) {
                return;
            }

            DialogUtils.showErrorMessage(ShowDetailsActivity.this, response, (dialog, which) -> finish());
        }
    };

    ShowGroupsManager.ShowGroupsListener mShowGroupsListener = new SimpleShowGroupsListener()
    {
        @Override
        public void onShowGroupLoaded(ShowGroup showGroup)
        {
            // Only a group matching the current show's non-negative group id refreshes the
            // institution name.
            if (mShow == null || mShow.getShowGroupId() == -1 || mShow.getShowGroupId() != showGroup.getId()) {
                return;
            }

            setShowInfoInstitution(mShow);
        }
    };

    MyListManager.MyListListener mMyListListener = new SimpleMyListListener()
    {
        @Override
        public void onBookmarkLocally(Bookmark.Type type, int id, boolean bookmark)
        {
            // Each callback reacts only to show bookmarks for this show id and resyncs the button
            // from MyListManager.
            if (type == Bookmark.Type.SHOW && mShow != null && mShow.getId() == id) {
                updateBookmarkState();
            }
        }

        @Override
        public void onBookmarkCreateFail(Bookmark.Type type, int id, ServerResponse response)
        {
            if (type == Bookmark.Type.SHOW && mShow != null && mShow.getId() == id) {
                updateBookmarkState();
                // The boolean passed to getBookmarkFailMessage is true for a failed create and
                // false for a failed delete.
                showToast(MyListManager.getBookmarkFailMessage(getResources(), true));
            }
        }

        @Override
        public void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse response)
        {
            if (bookmark.getType() == Bookmark.Type.SHOW && mShow != null && mShow.getId() == bookmark.getItemId()) {
                updateBookmarkState();
                showToast(MyListManager.getBookmarkFailMessage(getResources(), false));
            }
        }
    };

    private ShowInfoView.ShowInfoListener mInfoListener = new ShowInfoView.ShowInfoListener()
    {
        @Override
        public void onOpenFullInfoClicked()
        {
            if (mShow == null) { return; }
            Intent intent = new Intent(ShowDetailsActivity.this, ShowFullInfoActivity.class);
            intent.putExtra("showId", mShow.getId());
            startActivity(intent);
        }
    };

    private ShowRushLotteryViewBase.Listener mLotteryListener = new ShowRushLotteryViewBase.Listener()
    {
        @Override
        public void onClick()
        {
            openLottery();
        }

        @Override
        public void onClickLearnMore()
        {
            openLotteryLearnMore();
        }
    };

    /**
     * Opening ticket selection needs a network connection; without one a connection error is shown
     * and nothing is tracked or opened.
     */
    private OnShowtimeClickListener mRegularShowtimeClickListener = new OnShowtimeClickListener() {

        @Override
        public void onShowtimeClick(Showtime showtime) {
            if (!ServerUtils.isConnectedToInternet()) {
                DialogUtils.showErrorMessage(ShowDetailsActivity.this, ServerUtils.createConnectionError());
                return;
            }

            SegmentManager.getInstance().trackSelectShowtime(mShow, showtime, AnalyticsFields.DaySelectionScreenSource.SHOW_DETAILS);

            Intent intent = NewTicketSelectionActivity.newInstance(ShowDetailsActivity.this, mShow.getId(), showtime.getId());
            startActivity(intent);
        }

    };

    /**
     * Nothing opens when no show is present or the lottery is not available now. Otherwise bulk
     * entry opens the group entry screen for any user, a logged-out user is sent to registration
     * first, and a logged-in user opens the lottery directly.
     */
    private void openLottery() {
        if (mShow == null) { return; }

        if (lotteryIsNotCurrentlyAvailable()) {
            return;
        }

        if (mShow.getLotterySettings().supportsBulkLotteryEntry()) {
            startActivity(LotteryGroupEntryActivity.Companion.newIntent(ShowDetailsActivity.this, mShow.getId()));
        } else if (!UserManager.getInstance().isLoggedIn()) {
            // The flag is set before starting registration so the returning result can be matched
            // to this request.
            mOpenLotteryAfterRegistration = true;
            startActivityForResult(RegistrationActivity.newInstance(this, AnalyticsFields.Source.LOTTERY, false, false),
                                   REQUEST_LOTTERY_REGISTRATION);
        } else {
            startActivity(LotteryActivity.newIntent(this, mShow.getId()));
        }
    }

    /**
     * True when the show has no lottery settings or the lottery is closed at the time reported by
     * TimeManager; the null check comes first so settings are never read when absent.
     */
    private boolean lotteryIsNotCurrentlyAvailable() {
        return mShow.getLotterySettings() == null
                || !mShow.isLotteryAvailable(TimeManager.getInstance().getRealTime());
    }

    /**
     * Opens the lottery info screen with the show's lottery instructions passed as the "text"
     * extra.
     */
    private void openLotteryLearnMore() {
        // Open the lottery learn more page
        Intent intent = new Intent(ShowDetailsActivity.this, LotteryInfoActivity.class);
        intent.putExtra("text", mShow.getLotterySettings().getInstructionsText());
        startActivity(intent);
    }

    private TickManager.Listener mTickListener = new TickManager.Listener()
    {
        @Override
        public void onTick(String tag)
        {
            // Only the lottery tag refreshes the lottery card, since other tickers share the same
            // manager.
            if (tag.equals(SHOW_LOTTERY_TICK_TAG)) {
                mShowLottery.updateViewsSpecific();
            }
        }
    };

    /**
     * The scroll distance is the card's top on screen minus the action bar height, so the card
     * ends just below the bar. A card at screen y 900 with a 150 px bar scrolls by 750; a card
     * already at or above the bar is left in place.
     */
    private void scrollTicketsCardToTop() {
        int [] location = new int[2];
        mShowTickets.getLocationOnScreen(location);

        int scrollDiff = location[1] - mActionBarTitle.getHeight();

        if (scrollDiff > 0) {
            mScrollView.smoothScrollBy(0, scrollDiff);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // When a rush helper exists it receives every result. The lottery reopens after a
        // successful registration, and the flag is cleared first so this happens once.
        if (mRushCardHelper != null) {
            mRushCardHelper.onActivityResult(requestCode, resultCode);
        }

        // The lottery reopens only for this request code with RESULT_OK, so a cancelled
        // registration leaves the flag set without opening anything.
        if (mOpenLotteryAfterRegistration && resultCode == RESULT_OK && requestCode == REQUEST_LOTTERY_REGISTRATION) {
            mOpenLotteryAfterRegistration = false;
            openLottery();
        }
    }
}
