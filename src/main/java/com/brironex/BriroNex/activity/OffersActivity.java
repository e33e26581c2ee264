package com.brironex.BriroNex.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.OffersAdapter;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.OffersManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOffersListener;
import com.brironex.data.NotificationMessage;
import com.brironex.data.NotificationMessageKt;
import com.brironex.data.Offer;
import com.brironex.data.OfferStatus;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.response.error.NotLoggedInApiError;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.ViewPagerIndicator;

import java.util.ArrayList;

/**
 * Shows the customer's offers as pages in a ViewPager. The adapter is built only after two things
 * have both happened: the offers have loaded and the pager has been laid out. The three flags
 * below track this.
 */
public class OffersActivity extends ActivityBase implements OffersAdapter.OffersListListener {

    public ViewPagerIndicator mPagerIndicator;

    public boolean mOffersLoaded = false;
    public boolean mPagerDrawn = false;
    public boolean mAdapterInitialized = false;

    public ViewPager mPager;
    public OffersAdapter mAdapter;
    public boolean mHighlightSelectedOffer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        mPager = findViewById(R.id.offers_pager);
        mPagerIndicator = findViewById(R.id.pager_indicator);

        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTextColor(Color.WHITE);
        toolbar.setLeftButtonState(MaterialMenuDrawable.IconState.X, false);
        toolbar.setRightButton(getString(R.string.offers_decline_all), (View view) -> OffersManager.getInstance().declineAllOffers());

        mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.offers_page_margin));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends the indicator between the current and the next page. For example, an
                // offset of 0.25 gives weight 0.75 to the current page.
                mPagerIndicator.setSelectedPages(position, position + 1, 1f - positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                mPagerIndicator.setSelectedPage(position);
                onOfferSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        mPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // only run this once
                mPager.getViewTreeObserver().removeOnPreDrawListener(this);

                // Padding is computed here because the pager's width and height are 0 until
                // layout.
                Rect paddingRect = calculatePagerPadding();
                mPager.setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);

                mPagerDrawn = true;
                initAdapter(true);
                return true;
            }
        });

        showProgress();

        // These listeners are registered on shared managers and must be removed in onDestroy.
        OffersManager.getInstance().addListener(mOffersListener);
        HoldManager.getInstance().addListener(mHoldListener);

        OffersManager.getInstance().loadOffers();
    }

    @Override
    public void onDestroy() {
        OffersManager.getInstance().removeListener(mOffersListener);
        HoldManager.getInstance().removeListener(mHoldListener);
        mPager.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean shouldIgnoreNotificationAction(NotificationMessage notificationMessage) {
        // An offer id of -1 means the notification names no offer. The method returns true in
        // every case.
        int offerId = NotificationMessageKt.toSafeJavaInt(notificationMessage.getOfferId());
        if (offerId != -1) {
            int position = mAdapter.getOfferPosition(offerId);
            if (position != -1) {
                setSelectedOffer(position, true);

            } else {
                // The stored id is read again by onOffersLoadSuccess and getInitialPosition after
                // the reload.
                getIntent().putExtra("offer_id", offerId);
                showProgress();
                OffersManager.getInstance().loadOffers();
            }
        }
        return true;
    }

    /**
     * Centers one page of aspect ratio 1.6 inside the pager and shrinks it to fit when needed. For
     * example, with minPadding 16, a 360x640 pager and a max width of 400: the image is 400x640,
     * which does not fit. The width then limits it, giving 328x524. That yields padding 16
     * left/right and 58 top/bottom, and 328/360 ≈ 0.91, so there is no highlight.
     */
    public final Rect calculatePagerPadding() {
        int minPadding = (int) getResources().getDimensionPixelSize(R.dimen.offers_pager_min_padding);
        Rect rect = new Rect(minPadding, minPadding, minPadding, minPadding);

        int parentWidth = mPager.getWidth();
        int parentHeight = mPager.getHeight();
        int availableWidth = parentWidth - minPadding * 2;
        int availableHeight = parentHeight - minPadding * 2;
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.offers_page_max_width);
        float ratio = 1.6f; // height = ratio * width
        int imageHeight = (int) (ratio * imageWidth);

        if (availableWidth < imageWidth || availableHeight < imageHeight) {
            // A cross-multiplied comparison of availableHeight/availableWidth with
            // imageHeight/imageWidth, which avoids float division.
            if (imageWidth * availableHeight > imageHeight * availableWidth) {
                // inner height ratio is larger compared to inner width ratio
                // fill the available width and fit the height to it
                imageWidth = availableWidth;
                imageHeight = (int) (availableWidth * ratio);

            } else {
                // inner width ratio is larger,
                // fill the available height and fit the width to it
                imageHeight = availableHeight;
                imageWidth = (int) (availableHeight / ratio);
            }
        }

        int paddingWidth = (parentWidth - imageWidth)/2;
        int paddingHeight = (parentHeight - imageHeight)/2;

        rect.left = paddingWidth;
        rect.right = paddingWidth;
        rect.top = paddingHeight;
        rect.bottom = paddingHeight;

        // highlight selected offer if we are not too close to page edges
        float imageRatio = ((float) imageWidth/parentWidth);
        // The flag is only read when createAdapter builds the adapter.
        if (imageRatio < .75) {
            mHighlightSelectedOffer = true;
        } else {
            mHighlightSelectedOffer = false;
        }

        return rect;
    }

    public final void initAdapter(boolean hideProgress) {
        // Whichever of the pre-draw callback or the load success comes last builds the adapter.
        // mAdapterInitialized makes sure it is built here only once; later reloads rebuild it
        // through createAdapter.
        if (!mAdapterInitialized && mOffersLoaded && mPagerDrawn) {
            if (hideProgress) {
                hideProgress();
            }

            // This must be set before createAdapter, which returns early while it is false.
            mAdapterInitialized = true;

            createAdapter(OffersManager.getInstance().getOffers());
            setSelectedOffer(getInitialPosition(), false);
        }
    }

    public final void createAdapter(ArrayList<Offer> offers) {
        // Before initAdapter has run, calls from listeners do nothing, so no adapter exists until
        // the pager has a size.
        if (!mAdapterInitialized) {
            return;
        }

        mAdapter = new OffersAdapter(offers, this);
        mAdapter.setHighlightSelectedOffer(mHighlightSelectedOffer);
        mPager.setAdapter(mAdapter);
        mPagerIndicator.setCount(offers.size());
    }

    public final int getInitialPosition() {
        int offerId = getIntent().getExtras() != null && getIntent().getExtras().containsKey("offer_id") ? getIntent().getIntExtra("offer_id", -1) : -1;
        if (offerId != -1) {
            int position = mAdapter.getOfferPosition(offerId);

            if (position != -1) {
                return position;
            }
        }

        // With no requested offer, or one that is not in the list, the first unviewed offer is
        // used; if all are viewed, page 0 is used.
        return getFirstUnseenOfferPosition();
    }

    public final int getFirstUnseenOfferPosition() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (!mAdapter.getItem(i).getHasBeenViewed()) {
                return i;
            }
        }

        return 0;
    }

    public final boolean isOfferInArray(ArrayList<Offer> offers, int offerId) {
        for(int i=0;i<offers.size();i++){
            if(offers.get(i).getId() == offerId){
                return true;
            }
        }
        return false;
    }

    public final void setSelectedOffer(int position, boolean smoothScroll) {
        mPager.setCurrentItem(position, smoothScroll);
        // Calling this directly also covers the case where the page does not change and no
        // page-selected callback fires. When both run, the viewed flag keeps a second patch from
        // being sent.
        onOfferSelected(position);
    }

    public final void onOfferSelected(int position) {
        mAdapter.setFocusedPosition(position);

        Offer offer = mAdapter.getItem(position);
        if (!offer.getHasBeenViewed()) {
            // The offer is marked locally before patching, so repeat selections do not patch it
            // again.
            offer.setHasBeenViewed(true);
            OffersManager.getInstance().patchOffer(offer.getId(), true, null);
        }
    }

    @Override
    public void onOfferItemClick(int position) {
        // A click on the page that is already current does nothing.
        if (position != mPager.getCurrentItem()) {
            setSelectedOffer(position, true);
        }
    }

    @Override
    public void onAddToCart(Offer offer) {
        showProgress();
        HoldManager.getInstance().holdSeatsForOffer(this, offer.getId(), UserManager.getInstance().getCustomer().getId(), true, () -> hideProgress());
    }

    @Override
    public void onDecline(Offer offer) {
        OffersManager.getInstance().patchOffer(offer.getId(), null, OfferStatus.DECLINED);
    }

    @Override
    public void onDismiss(Offer offer) {
        OffersManager.getInstance().patchOffer(offer.getId(), null, OfferStatus.DISMISSED);
    }

    public OffersManager.OffersListener mOffersListener = new SimpleOffersListener() {

        @Override
        public void onOffersLoadSuccess() {
            ArrayList<Offer> offers = OffersManager.getInstance().getOffers();

            int offerId = getIntent().getIntExtra("offer_id", -1);
            boolean containsOfferId = true;
            if (offerId != -1){
                containsOfferId = isOfferInArray(offers, offerId);
            }

            mOffersLoaded = true;
            if (offers.size() > 0) {
                if (mAdapterInitialized) {
                    // On a reload the current page is kept. A requested offer id takes priority
                    // when it is present in the new list.
                    int position = mPager.getCurrentItem();

                    createAdapter(offers);

                    // if an offer id was passed in, move to that offer
                    if (offerId != -1) {
                        int newOfferPosition = mAdapter.getOfferPosition(offerId);
                        position = (newOfferPosition != -1) ? newOfferPosition : position;
                    }

                    // This clamps to the new count. For example, if page 4 was shown and only 3
                    // offers remain, page 2 is shown.
                    if (position >= mAdapter.getCount()) {
                        position = mAdapter.getCount()-1;
                    } else if (position < 0) {
                        position = 0;
                    }

                    setSelectedOffer(position, true);

                } else {
                    initAdapter(false);
                }
            }

            hideProgress();

            // A requested offer that is missing shows an error. Closing the dialog finishes only
            // when there are no offers, and the return keeps the no-offers dialog from also
            // showing.
            if(containsOfferId == false){
                DialogUtils.showMessage(OffersActivity.this, getString(R.string.offers_error_other_title), getString(R.string.offers_error_other_message), (DialogInterface.OnClickListener) (dialog, which) -> {
                    if (offers.size() == 0){
                        finish();
                    }
                });
                return;
            } else if(offers.size() == 0) {
                DialogUtils.showMessage(
                        OffersActivity.this,
                        getString(R.string.offers_error_no_offers_title),
                        getString(R.string.offers_error_no_offers_message),
                        (DialogInterface.OnClickListener) (dialog, which) -> finish()
                );
            } else {
                hideProgress();
            }
        }

        @Override
        public void onOffersLoadFail(ServerResponse response) {
            hideProgress();
            if(response instanceof NotLoggedInApiError) {
                DialogUtils.showMessage(
                        OffersActivity.this,
                        getString(R.string.offers_error_logged_out_title),
                        getString(R.string.offers_error_logged_out_message),
                        (DialogInterface.OnClickListener) (dialog, which) -> {
                            // The screen stays open if offers are already shown.
                            if (mAdapter == null || mAdapter.getCount() == 0){
                                finish();
                            }
                        });
            } else if (mAdapter == null || mAdapter.getCount() == 0){
                finish();
            }

        }

        @Override
        public void onOfferPatchStart(int offerId) {
            showProgress();
        }

        @Override
        public void onOfferPatchSuccess(int offerId) {
            hideProgress();

            if (mAdapter.getCount() <= 0){
                finish();
            }

            // offer is still available, keep showing it
            Offer offer = OffersManager.getInstance().getOffer(offerId);
            if (offer != null) {
                return;
            }

            // offer is gone, animate its removal
            int position = mAdapter.getOfferPosition(offerId);
            if (position == -1) {
                return;
            }

            // After the removal animation, the adapter is rebuilt from the manager's list and the
            // same index is kept, clamped to the last one. For example, removing index 2 of 3
            // selects index 1.
            mAdapter.animateRemoveItem(position, (int removedPosition) -> {
                ArrayList<Offer> offers = OffersManager.getInstance().getOffers();

                if (offers.size() == 0) {
                    finish();
                } else {
                    createAdapter(offers);
                    int newPosition = position;
                    if (position >= offers.size()) {
                        newPosition = offers.size() - 1;
                    }

                    setSelectedOffer(newPosition, false);
                }
            });
        }

        @Override
        public void onOfferPatchFail(int offerId) {
            hideProgress();
        }

        @Override
        public void onDeclineAllStart() {
            showProgress();
        }

        @Override
        public void onDeclineAllSuccess() {
            hideProgress();
            finish();
        }

        @Override
        public void onDeclineAllFail() {
            hideProgress();
            // The adapter is rebuilt from the manager's current list after a failed decline-all.
            createAdapter(OffersManager.getInstance().getOffers());
        }

    };

    public HoldManager.HoldListener mHoldListener = new SimpleHoldListener() {
        @Override
        public void onHoldCreateSuccess(Hold hold, HoldType holdType, int holdId) {
            // HoldManager is shared, so holds of other types are ignored here.
            if (holdType == HoldType.OFFER) {
                hideProgress();
                startActivity(WebCheckoutActivity.newInstance(OffersActivity.this));
            }
        }

        @Override
        public void onHoldCreateFailed(ServerResponse response, HoldType holdType) {
            if (holdType == HoldType.OFFER) {
                hideProgress();
                DialogUtils.showMessage(OffersActivity.this, response.getErrorTitle(), response.getErrorMessage());
            }
        }
    };

}
