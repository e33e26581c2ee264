/*
 * Shows the details screen for one show, picked by the "showId" intent extra; the screen finishes
 * at once when that extra is missing. onCreate takes the show from ShowsManager's cache or, when
 * it is absent, waits for mShowsListener to deliver it. Either path ends in updateViews, which
 * fills the content cards and queues the visible ones in mCardsToAnimate. When the previous screen
 * passed an image URL and screen rect, the header image first flies from that rect into the header
 * container and the cards then slide up one after another; otherwise the cards slide up once
 * layout is known. A restored state with a cached show, or an "openLottery" request with available
 * lottery showtimes, skips the animations, and listeners added in onCreate are removed in
 * onDestroy.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.BriroNex.manager.AlertsManager;
import com.brironex.BriroNex.manager.MyListManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleAlertsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleMyListListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener;
import com.brironex.BriroNex.utils.BranchUtils;
import com.brironex.BriroNex.utils.FacebookUtils;
import com.brironex.data.Alert;
import com.brironex.data.AlertType;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.NotificationMessage;
import com.brironex.data.Show;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.contentful.Location;
import com.brironex.server.ServerResponse;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.AnimatedWebImageView;
import com.brironex.ui.view.FitSystemWindowsContainer;
import com.brironex.ui.view.FixedRatioLayout;
import com.brironex.ui.view.FontTextView;
import com.brironex.ui.view.HPShowInformationView;
import com.brironex.ui.view.HPShowTicketsView;
import com.brironex.ui.view.WebImageView;
import com.brironex.ui.view.showdetails.HPShowLotteryView;
import com.brironex.ui.view.showdetails.HPShowTitleView;
import com.brironex.ui.view.showdetails.HPShowVenueView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HPShowDetailsActivity extends ActivityBase implements FitSystemWindowsContainer.OnFitSystemWindowsListener {
    /**
     * Set when updateViews logged the show before its location was known; mLocationsListener then
     * sends the product-viewed event once locations load and clears the flag.
     */
    private boolean mTrackShowOnLocationLoad = false;
    private HarryPotterShow mHPShow;
    private Show mShow;
    /**
     * True only on a fresh launch that carries the "openLottery" extra; openLottery clears it when
     * it starts the lottery screen and sets it when no show is loaded yet.
     */
    private boolean mOpenLottery;

    // Root layout.
    private FitSystemWindowsContainer mRootView;

    // Forward transition animation variables.
    private WebImageView mTransitionImage;
    private String mTransitionImageUrl;
    /**
     * Bounds of the tapped image on the previous screen, from the "transitionImageRect" extra; the
     * offsets below treat it as screen coordinates, and its aspect ratio sets the transition
     * image's width.
     */
    private Rect mTransitionImageRect;
    /**
     * Offsets from the header container's on-screen top-left corner to the source rect, used as
     * the start translation so the image begins exactly over the source.
     */
    private int mTransitionLeftDelta;
    private int mTransitionTopDelta;
    /**
     * Start scales that shrink the resized transition image back to the source size; a 300x200
     * rect and a 600 px container give a width of 900, so both scales are 1/3.
     */
    private float mTransitionWidthScale;
    private float mTransitionHeightScale;
    /**
     * Half the gap between the transition image's current width and its computed width, so it ends
     * horizontally centred in the container.
     */
    private float mTransitionFinalTranslationX;

    // Cards animation variables.
    private ArrayList<View> mCardsToAnimate = new ArrayList<>();
    /**
     * Set by prepareCardsForAnimation once the cards are offset and hidden; runCardsAnimation does
     * nothing until then.
     */
    private boolean mIsCardsAnimationReady = false;
    /**
     * How far below its final place each card starts, so cards rise from the bottom of the visible
     * area; for example 1800 px scroll view, 600 px header and 48 px margin give 1152 px.
     */
    private int mCardAnimationTranslationY;

    // Interpolator for the forward transition.
    private Interpolator sInterpolator = new DecelerateInterpolator();

    // Action bar views.
    private TextView mActionBarTitle;
    private View mActionBarButtons;
    private ImageView mBackButton;
    private ImageView mBookmarkButton;
    private ImageView mShareButton;

    private ScrollView mScrollView;

    // Header image views.
    private FixedRatioLayout mImageContainer;
    /**
     * Played only after both it and the main image report loaded, and only once per screen while
     * sAnimateWings is set.
     */
    private AnimatedWebImageView mWingsAnimation;
    private WebImageView mMainImage;
    private WebImageView mBackgroundImage;

    // Content cards.
    private HPShowTitleView mShowTitleView;
    private HPShowLotteryView mShowLotteryView;
    private HPShowVenueView mShowVenueView;
    private HPShowTicketsView mShowTicketsView;
    private HPShowInformationView mShowInformationView;
    private FontTextView mDisclaimer;

    // Whether the wings animation should still play; cleared once it has played.
    public static boolean sAnimateWings = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_show_details);

        mRootView = findViewById(R.id.activity_hp_show_details_root_view);
        mTransitionImage = findViewById(R.id.hp_show_details_transition_image);
        mActionBarTitle = findViewById(R.id.hp_show_details_title);
        mActionBarButtons = findViewById(R.id.hp_show_details_action_bar_buttons);
        mBackButton = findViewById(R.id.hp_show_details_back_button);
        mBookmarkButton = findViewById(R.id.hp_show_details_bookmark_button);
        mShareButton = findViewById(R.id.hp_show_details_share_button);
        mScrollView = findViewById(R.id.hp_show_details_scrollview);
        mImageContainer = findViewById(R.id.hp_show_details_image_container);
        mWingsAnimation = findViewById(R.id.hp_show_details_wings);
        mMainImage = findViewById(R.id.hp_show_details_main_image);
        mBackgroundImage = findViewById(R.id.hp_show_details_background);
        LinearLayout contentContainer = findViewById(R.id.hp_show_details_content_container);
        mShowTitleView = findViewById(R.id.hp_show_details_show_title);
        mShowLotteryView = findViewById(R.id.hp_show_details_lottery);
        mShowVenueView = findViewById(R.id.hp_show_details_venue);
        mShowTicketsView = findViewById(R.id.hp_show_details_tickets);
        mShowInformationView = findViewById(R.id.hp_show_information);
        mDisclaimer = findViewById(R.id.hp_show_disclaimer);

        // The root reports window insets here so the action bar layers can be padded below the
        // status bar.
        mRootView.setOnFitSystemWindowsListener(this);

        // Reset for each new screen; onWingsPreparedToAnimate clears it after the first play, and
        // later header binds then show the still last frame.
        sAnimateWings = true;

        // The title's height is 0 before the first layout and showActionBar ignores calls then, so
        // this one-shot pre-draw listener hides the bar as soon as its height is measured.
        mActionBarTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mActionBarTitle.getViewTreeObserver().removeOnPreDrawListener(this);

                showActionBar(false, false);

                return true;
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The tap only asks MyListManager to flip the bookmark; the button's selected state is
        // refreshed from mMyListListener, which also re-reads it when the server call fails.
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShow == null) return;

                boolean selected = !mBookmarkButton.isSelected();
                MyListManager.getInstance().bookmarkItem(HPShowDetailsActivity.this, Bookmark.Type.SHOW, mShow.getId(), selected, AnalyticsFields.Source.SHOW_DETAILS);
            }
        });

        // Hands the show's SMS share text to any app handling plain-text ACTION_SEND; nothing
        // happens with no loaded show or an empty message.
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShow != null) {
                    String msg = mShow.getShareConfig().getSmsMessage().getMessage();
                    if (!msg.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                        startActivity(intent);
                    }
                }
            }
        });

        // Two thresholds give hysteresis: with a 1000 px header the bar shows past 600 px of
        // scroll, hides below 500 px, and keeps its state in between, so small scrolls around one
        // point don't toggle it.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (mScrollView.getScrollY() > mImageContainer.getHeight() * .6f) {
                showActionBar(true, true);
            } else if (mScrollView.getScrollY() < mImageContainer.getHeight() * .5f) {
                showActionBar(false, true);
            }
        });

        mShowLotteryView.setListener(mLotteryListener);

        //Get extras.
        int showId = getIntent().getIntExtra("showId", -1);
        // -1 is the default for a missing extra; without a show id there is nothing to load.
        if (showId == -1) {
            finish();
            return;
        }

        // Forwarded before any show is bound, so the venue card restores its own state first.
        mShowVenueView.onCreate(savedInstanceState);

        MyListManager.getInstance().addListener(mMyListListener);
        AlertsManager.getInstance().addListener(mAlertsListener);
        LocationsManager.getInstance().addListener(mLocationsListener);

        // mShowsListener is added before the show is requested, so a load result reported during
        // or after getShow reaches it.
        ShowsManager.getInstance().addListener(mShowsListener);
        // Null when the show is not cached; mShowsListener then fills mShow and mHPShow.
        mShow = ShowsManager.getInstance().getShow(showId, true);
        mHPShow = HarryPotterShow.fromShowId(showId);
        // Only a fresh launch honours the extra, so a recreated screen does not open the lottery
        // again.
        mOpenLottery = savedInstanceState == null && getIntent().getBooleanExtra("openLottery", false);

        if (savedInstanceState != null && mShow != null) {
            //Don't need transition animation or cards animation if show already loaded and coming back from another screen.
            mTransitionImage.setVisibility(View.GONE);
            updateViews();
            onCardAnimationOver();
            return;
        }

        // The spinner stays until mShowsListener gets the show, which then opens the lottery or
        // runs the card animation; no layout listener is added on this path.
        if (mOpenLottery && mShow == null) {
            showProgress();
            return;
        }

        // With showtimes available the cards are shown in place and the lottery opens at once;
        // with none, the normal animated entry below runs.
        if (mOpenLottery && mShow.getAllAvailableLotteryShowtimes().size() > 0) {
            updateViews();
            onCardAnimationOver();
            openLottery();
            return;
        }

        //This callback is used to get the card animation translation Y after the layouts are done.
        mImageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mImageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Measured only here because the scroll view and header heights are 0 before
                // layout.
                mCardAnimationTranslationY = mScrollView.getHeight() - mImageContainer.getHeight() - getResources().getDimensionPixelSize(R.dimen.show_details_first_card_top_margin);

                // A cached show is bound and its cards hidden and offset before the first draw, so
                // they never flash in their final places.
                if (mShow != null) {
                    updateViews();
                    prepareCardsForAnimation();
                }

                if (hasTransitionParams()) {
                    Bundle extras = getIntent().getExtras();
                    mTransitionImageUrl = extras.getString("transitionImageUrl");
                    mTransitionImageRect = extras.getParcelable("transitionImageRect");

                    //This callback sizes the transition image to the image container height and computes its start offsets before drawing.
                    mImageContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            mImageContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                            int imageContainerHeight = mImageContainer.getHeight();
                            // Keeps the source aspect ratio at the container's height: a 300x200
                            // rect and a 600 px container give 300 * 600 / 200 = 900; integer
                            // maths drops any fraction.
                            int width = mTransitionImageRect.width() * imageContainerHeight / mTransitionImageRect.height();

                            mTransitionImage.setLayoutParams(new FrameLayout.LayoutParams(width, imageContainerHeight));

                            mTransitionFinalTranslationX = (mTransitionImage.getWidth() - width) / 2;

                            int[] screenLocation = new int[2];
                            // Screen coordinates, so the deltas compare in the same space as the
                            // source rect.
                            mImageContainer.getLocationOnScreen(screenLocation);

                            //Find the needed scaling for the transition image.

                            mTransitionLeftDelta = mTransitionImageRect.left - screenLocation[0];
                            mTransitionTopDelta = mTransitionImageRect.top - screenLocation[1];

                            mTransitionWidthScale = (float) mTransitionImageRect.width() / width;
                            mTransitionHeightScale = (float) mTransitionImageRect.height() / imageContainerHeight;

                            runTransitionAnimation();

                            // Returning true lets this frame draw with the transition image
                            // already placed over the source.
                            return true;
                        }
                    });
                } else {
                    // Cards animate straight after layout only when a cached show was bound above;
                    // otherwise mShowsListener starts them once the show loads.
                    if (mIsCardsAnimationReady) {
                        mTransitionImage.setVisibility(View.GONE);
                        runCardsAnimation();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Listeners are removed here so no later manager callback reaches this finished screen.
        mShowVenueView.onDestroy();

        MyListManager.getInstance().removeListener(mMyListListener);
        ShowsManager.getInstance().removeListener(mShowsListener);
        AlertsManager.getInstance().removeListener(mAlertsListener);
        LocationsManager.getInstance().removeListener(mLocationsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mShowVenueView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mShowVenueView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mShowVenueView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mShowVenueView.onLowMemory();
    }

    @Override
    public void onFitSystemWindows(Rect insets) {
        // Both action bar layers grow by the top inset so their content sits below the status bar.
        applyInsetsToActionBar(mActionBarTitle, insets);
        applyInsetsToActionBar(mActionBarButtons, insets);

        // Reset the action bar to its hidden state.
        showActionBar(false, false);
    }

    @Override
    protected int getExitAnimationResId() {
        return R.anim.slide_out_right;
    }

    /**
     * Height is the action bar dimension plus the top inset, e.g. 56 + 24 = 80 px, with the inset
     * as top padding; the new FrameLayout params replace the view's own.
     */
    private void applyInsetsToActionBar(View w, Rect insets) {
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.my_list_action_bar_height);
        int height = actionBarHeight + insets.top;
        w.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        w.setPadding(w.getPaddingLeft(), insets.top, w.getPaddingRight(), w.getPaddingBottom());
    }

    /**
     * Both extras are needed; if either is missing the screen enters without the image transition.
     */
    private boolean hasTransitionParams() {
        Bundle extras = getIntent().getExtras();
        return extras != null
            && extras.containsKey("transitionImageUrl")
            && extras.containsKey("transitionImageRect");
    }

    /**
     * Content and bar stay hidden while the image flies; a top-left pivot makes scale and
     * translation share the corner the deltas were measured from.
     */
    private void runTransitionAnimation() {
        mScrollView.setVisibility(View.INVISIBLE);
        mActionBarTitle.setVisibility(View.INVISIBLE);
        mActionBarButtons.setVisibility(View.INVISIBLE);

        mTransitionImage.setImageURI(Uri.parse(mTransitionImageUrl), mTransitionImageRect.width(), mTransitionImageRect.height());
        mTransitionImage.setPivotX(0);
        mTransitionImage.setPivotY(0);
        mTransitionImage.setScaleX(mTransitionWidthScale);
        mTransitionImage.setScaleY(mTransitionHeightScale);
        mTransitionImage.setTranslationX(mTransitionLeftDelta);
        mTransitionImage.setTranslationY(mTransitionTopDelta);

        // A 200 ms move into place, after which the end action shows the content, fades the image
        // out over 700 ms and starts the cards.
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

                    mTransitionImage.animate().alpha(0).setDuration(700)
                            .setInterpolator(sInterpolator)
                            .start();

                    // If the show arrived during the flight its cards were never prepared, so they
                    // are bound and prepared here; with no show yet, mShowsListener runs the cards
                    // later.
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
     * Each card starts mCardAnimationTranslationY below its place and invisible; animateCard
     * reveals it when its slide begins.
     */
    private void prepareCardsForAnimation() {
        if (mShow == null) return;

        for (int i = 0; i < mCardsToAnimate.size(); i++) {
            View v = mCardsToAnimate.get(i);
            v.setTranslationY(mCardAnimationTranslationY);
            v.setVisibility(View.INVISIBLE);
        }

        mIsCardsAnimationReady = true;
    }

    /**
     * Staggered start: card i waits 200 + 60 * i ms, so four cards start at 200, 260, 320 and 380
     * ms and, at 300 ms each, the last ends at 680 ms.
     */
    private void runCardsAnimation() {
        if (!mIsCardsAnimationReady) return;

        for (int i = 0; i < mCardsToAnimate.size(); i++) {
            View v = mCardsToAnimate.get(i);
            long delay = 200 + i * 60;
            boolean isLastCard = i == mCardsToAnimate.size() - 1;
            animateCard(v, delay, isLastCard);
        }
    }

    /**
     * Visibility flips in onAnimationStart rather than at once, so a card stays hidden through its
     * start delay; only the last card's end calls onCardAnimationOver.
     */
    private void animateCard(View view, long delay, boolean isLastCard) {
        ViewPropertyAnimator animator = view.animate()
                .setDuration(300)
                .setStartDelay(delay)
                .translationY(0);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isLastCard) {
                    onCardAnimationOver();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animator.start();
    }

    private void onCardAnimationOver() {}

    /**
     * Binds the show to the header and cards, queueing each visible card in screen order: title,
     * lottery if settings exist, information, venue if a theater exists, tickets if the flag is
     * set; then logs the view.
     */
    private void updateViews() {
        if (mShow == null) return;

        mBackgroundImage.setImageURI(mHPShow.getBackgroundImage());

        mActionBarTitle.setText(mShow.getName());
        updateBookmarkState();
        updateHeaderImage();

        mDisclaimer.setTextColor(HPShowExtensionsKt.getDisclaimerTextColor(mHPShow, this));

        mShowTitleView.setVisibility(View.VISIBLE);
        mShowTitleView.setShow(mShow);
        mCardsToAnimate.add(mShowTitleView);

        if (mShow.getLotterySettings() != null) {
            mShowLotteryView.setVisibility(View.VISIBLE);
            mShowLotteryView.setShow(mShow);
            mCardsToAnimate.add(mShowLotteryView);
        } else {
            mShowLotteryView.setVisibility(View.GONE);
        }

        mShowInformationView.setVisibility(View.VISIBLE);
        mShowInformationView.setShow(mShow);
        mCardsToAnimate.add(mShowInformationView);

        if (mShow.getTheater() != null) {
            mShowVenueView.setVisibility(View.VISIBLE);
            mShowVenueView.setShow(mShow);
            mCardsToAnimate.add(mShowVenueView);
        } else {
            mShowVenueView.setVisibility(View.GONE);
        }

        if (mHPShow.getShowTicketsCard()) {
            mShowTicketsView.setVisibility(View.VISIBLE);
            mShowTicketsView.setShow(mShow);
            mCardsToAnimate.add(mShowTicketsView);
        } else {
            mShowTicketsView.setVisibility(View.GONE);
        }

        // Source defaults to OTHER and hero position to -1 when the intent lacks those extras.
        AnalyticsFields.Source source = AnalyticsFields.Source.OTHER;
        int heroPosition = -1;
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().hasExtra("source"))
                source = (AnalyticsFields.Source) getIntent().getSerializableExtra("source");
            heroPosition = getIntent().getIntExtra("heroPosition", -1);
        }

        // The location may be unknown until locations load; the view is then logged with a null
        // currency and the product-viewed event is deferred through mTrackShowOnLocationLoad.
        Location location = LocationsManager.getInstance().getLocationForId(mShow.getLocationId());
        FacebookUtils.logViewShow(this, mShow.getId(), location != null ? location.getCurrencyCode() : null);
        BranchUtils.trackViewShowDetails(this, source, mShow, heroPosition);
        if (location != null) {
            new SegmentAnalytics.Event.ProductViewed(mShow, location).track();
        } else {
            mTrackShowOnLocationLoad = true;
        }
    }

    /**
     * Counts load callbacks from the main image and the wings; reaching 2 means both are ready to
     * animate.
     */
    private AtomicInteger mNumImagesLoaded = new AtomicInteger();

    /**
     * Listeners are attached before the images are requested, so a fast load completion is still
     * counted.
     */
    private void updateHeaderImage() {
        mMainImage.setListener(() -> {
            if (mNumImagesLoaded.incrementAndGet() == 2) {
                onWingsPreparedToAnimate();
            }
        });
        mMainImage.setImageURI(mHPShow.getMainImageUrl());
        mWingsAnimation.setListener(() -> {
            if (mNumImagesLoaded.incrementAndGet() == 2) {
                onWingsPreparedToAnimate();
            }
        });
        if (!mHPShow.getShouldShowWings()) return;

        // The first bind on this screen loads the animated wings; later binds set the last-frame
        // drawable so the wings appear without replaying.
        if (sAnimateWings) {
            mWingsAnimation.setImageURI(mHPShow.getWingsAnimationUrl(), false, false);
        } else {
            mWingsAnimation.setActualImageResource(R.drawable.hp_wings_last_frame);
        }
    }

    /**
     * Plays once; clearing the flag makes later header binds show the still frame.
     */
    private void onWingsPreparedToAnimate() {
        if (sAnimateWings) {
            mWingsAnimation.playAnimation();
            sAnimateWings = false;
        }
    }

    /**
     * The bar slides by its own height: shown is 0, hidden is minus the height; at height 0 it
     * returns early, since a zero offset would leave the bar in view.
     */
    private void showActionBar(boolean show, boolean animate) {
        int topBarHeight = mActionBarTitle.getHeight();
        if (topBarHeight == 0) {
            return;
        }

        int y = show ? 0 : -topBarHeight;
        // Without animation the icons swap at once: grey ones when the bar shows, the others when
        // it hides.
        if (!animate) {
            mActionBarTitle.setTranslationY(y);
            mBackButton.setImageResource(show ? R.drawable.ic_arrow_left_grey_toolbar : R.drawable.ic_arrow_left_toolbar);
            mBookmarkButton.setImageResource(show ? R.drawable.ic_bookmark_grey : R.drawable.ic_bookmark);
            mShareButton.setImageResource(show ? R.drawable.ic_share_unselected_grey : R.drawable.ic_share_unselected);
        } else if (mActionBarTitle.getTranslationY() != y) {
            mActionBarTitle.animate().cancel();
            mActionBarTitle.animate()
                    .translationY(y)
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mBackButton.setImageResource(show ? R.drawable.ic_arrow_left_grey_toolbar : R.drawable.ic_arrow_left_toolbar);
                            mBookmarkButton.setImageResource(show ? R.drawable.ic_bookmark_grey : R.drawable.ic_bookmark);
                            mShareButton.setImageResource(show ? R.drawable.ic_share_unselected_grey : R.drawable.ic_share_unselected);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Reads the stored state from MyListManager instead of flipping the button, so it matches the
     * list after both success and failure.
     */
    private void updateBookmarkState() {
        if (mShow == null) return;

        mBookmarkButton.setSelected(MyListManager.getInstance().isShowBookmarked(mShow.getId()));
    }

    /**
     * True for a show notification about the show on this screen, so that notification takes no
     * action; others proceed.
     */
    @Override
    public boolean shouldIgnoreNotificationAction(NotificationMessage msg) {
        return msg.getType() == NotificationMessage.NotificationType.SHOW
                && msg.getShowId() == getIntent().getIntExtra("showId", -1);
    }

    /**
     * Accepts only the requested show and removes itself after the first match, so later loads
     * don't rebind; when mShow came from the cache, only the spinner is hidden.
     */
    private SimpleShowsListener mShowsListener = new SimpleShowsListener() {
        @Override
        public void onShowLoaded(Show show) {
            if (show != null && show.getId() == getIntent().getIntExtra("showId", -1)) {
                ShowsManager.getInstance().removeListener(this);

                hideProgress();

                if (mShow == null) {
                    mShow = show;
                    mHPShow = HarryPotterShow.fromShowId(show.getId());
                    updateViews();
                    // A pending lottery request opens the lottery instead of animating the cards.
                    if (mOpenLottery && mShow.getAllAvailableLotteryShowtimes().size() > 0) {
                        onCardAnimationOver();
                        openLottery();
                    } else {
                        prepareCardsForAnimation();
                        runCardsAnimation();
                    }
                }
            }
        }

        @Override
        public void onShowLoadFailed(int showId, ServerResponse response) {
            // The error dialog shows only while nothing is on screen yet; dismissing it finishes
            // the screen.
            if (mShow == null && showId == getIntent().getIntExtra("showId", -1)) {
                DialogUtils.showErrorMessage(HPShowDetailsActivity.this, response, (dialog, which) -> finish());
            }
        }
    };

    /**
     * Sends the deferred product-viewed event once, on the first locations load after updateViews
     * found no location.
     */
    private SimpleLocationsListener mLocationsListener = new SimpleLocationsListener() {
        @Override
        public void onLocationsLoadSuccess(ArrayList<Location> locationList) {
            if (mTrackShowOnLocationLoad && mShow != null) {
                mTrackShowOnLocationLoad = false;
                Location location = LocationsManager.getInstance().getLocationForId(mShow.getLocationId());
                new SegmentAnalytics.Event.ProductViewed(mShow, location).track();
            }
        }
    };

    /**
     * Each callback filters by show type and id; on failure the button re-reads the stored state
     * and a toast shows the create or delete message, picked by the boolean.
     */
    MyListManager.MyListListener mMyListListener = new SimpleMyListListener() {
        @Override
        public void onBookmarkLocally(Bookmark.Type type, int itemId, boolean isBookmarked) {
            if (type == Bookmark.Type.SHOW && mShow != null && mShow.getId() == itemId) {
                updateBookmarkState();
            }
        }

        @Override
        public void onBookmarkCreateFail(Bookmark.Type type, int itemId, ServerResponse response) {
            if (type == Bookmark.Type.SHOW && mShow != null && mShow.getId() == itemId) {
                updateBookmarkState();
                showToast(MyListManager.getBookmarkFailMessage(getResources(), true));
            }
        }

        @Override
        public void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse response) {
            if (bookmark.getType() == Bookmark.Type.SHOW && mShow != null && mShow.getId() == bookmark.getItemId()) {
                updateBookmarkState();
                showToast(MyListManager.getBookmarkFailMessage(getResources(), false));
            }
        }
    };

    /**
     * Opens the confirmation screen after a lottery alert is set for this show.
     */
    private SimpleAlertsListener mAlertsListener = new SimpleAlertsListener() {
        @Override
        public void onAlertSetSuccess(Alert alert) {
            if (alert.getType() == AlertType.LOTTERY && alert.getShowId() == mShow.getId()) {
                Intent intent = HPAlertConfirmationActivity.newIntent(HPShowDetailsActivity.this, mShow.getId());
                startActivity(intent);
            }
        }
    };

    /**
     * Actions from the lottery card: enter the lottery, or open the how-it-works terms screen.
     */
    private HPShowLotteryView.Listener mLotteryListener = new HPShowLotteryView.Listener() {
        @Override
        public void onClickEnterLottery() {
            openLottery();
        }

        @Override
        public void onClickMoreInformation() {
            Intent intent = LotteryRushTermsActivity.newHowItWorksIntent(HPShowDetailsActivity.this, mShow.getId());
            startActivity(intent);
        }
    };

    /**
     * Without a show it only remembers the request, which mShowsListener honours once the show
     * loads; with a show it clears the flag and opens the tickets screen with the "show_id" extra.
     */
    private void openLottery() {
        if (mShow == null) {
            mOpenLottery = true;
            return;
        }
        mOpenLottery = false;

        Intent intent = new Intent(this, HPLotteryTicketsActivity.class);
        intent.putExtra("show_id", mShow.getId());
        startActivity(intent);
    }
}
