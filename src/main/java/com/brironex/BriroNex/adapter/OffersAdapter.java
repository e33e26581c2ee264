package com.brironex.BriroNex.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brironex.data.Offer;
import com.brironex.ui.view.OfferView;

import java.util.ArrayList;

/** The offers, one page each; with highlighting on, only the focused page is lit and takes taps on its buttons. */
public class OffersAdapter extends PagerAdapter {
    public interface OffersListListener {
        void onOfferItemClick(int position);
        void onAddToCart(Offer offer);
        void onDecline(Offer offer);
        void onDismiss(Offer offer);
    }

    public interface RemoveListener {
        void onRemoved(int position);
    }

    private final ArrayList<Offer> mOffers;
    private final OffersListListener mListener;
    private final SparseArray<OfferView> mViews = new SparseArray<>();
    private boolean mHighlightSelectedOffer;
    private int mFocusedPosition = -1;

    public OffersAdapter(ArrayList<Offer> offers, OffersListListener listener) {
        mOffers = offers;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mOffers.size();
    }

    public Offer getItem(int position) {
        return mOffers.get(position);
    }

    public int getOfferPosition(int offerId) {
        for (int i = 0; i < mOffers.size(); i++) {
            if (mOffers.get(i).getId() == offerId) {
                return i;
            }
        }
        return -1;
    }

    public void setHighlightSelectedOffer(boolean highlight) {
        mHighlightSelectedOffer = highlight;
    }

    public void setFocusedPosition(int position) {
        mFocusedPosition = position;
        for (int i = 0; i < mViews.size(); i++) {
            updateFocus(mViews.keyAt(i), mViews.valueAt(i));
        }
    }

    private void updateFocus(int position, OfferView view) {
        boolean focused = !mHighlightSelectedOffer || position == mFocusedPosition;
        view.setAlpha(focused ? 1f : 0.5f);
        view.setButtonsEnabled(focused);
    }

    /** Fades the page out, then tells the listener, which rebuilds the pages. */
    public void animateRemoveItem(int position, RemoveListener listener) {
        OfferView view = mViews.get(position);
        if (view == null) {
            listener.onRemoved(position);
            return;
        }
        view.animate().alpha(0f).withEndAction(() -> listener.onRemoved(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Offer offer = mOffers.get(position);
        OfferView view = new OfferView(container.getContext());
        view.setOffer(offer);
        view.setOnClickListener(v -> mListener.onOfferItemClick(position));
        view.setOfferListener(new OfferView.OfferViewListener() {
            @Override
            public void onAddToCart() {
                mListener.onAddToCart(offer);
            }

            @Override
            public void onDecline() {
                mListener.onDecline(offer);
            }

            @Override
            public void onDismiss() {
                mListener.onDismiss(offer);
            }
        });
        container.addView(view);
        mViews.put(position, view);
        updateFocus(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        mViews.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
