/*
 * Checkout header variant that adds per-show touches on top of the base header: an embers
 * animation, a venue line with the city, and a separate second date label. It looks up per-show
 * settings by id and keeps only the base rendering when the show or its settings are missing.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.HarryPotterShow;

public class HPCheckoutHeaderView extends CheckoutHeaderViewBase {
    private AnimatedWebImageView mEmbersAnimation;
    private TextView mSecondDateLabel;

    public HPCheckoutHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These lookups only succeed if the base constructor has already inflated the layout
        // returned by getLayoutRes.
        mSecondDateLabel = findViewById(R.id.hp_checkout_header_second_date_label);
        mEmbersAnimation = findViewById(R.id.hp_checkout_header_image_animation);
    }

    @Override
    protected void setShowViews() {
        super.setShowViews();

        if (mShow == null) return;

        HarryPotterShow harryPotterShow = HarryPotterShow.fromShowId(mShow.getId());
        if (harryPotterShow == null) return;

        if (harryPotterShow.getShowEmbers()) {
            mEmbersAnimation.setImageURI("https://static-assets.example/android/animation_hp_embers_wp.webp?fm=webp", true, true);
        }

        // Both venue name and address are required; the base venue text is then replaced by the
        // name and city formatted into the hp_lottery_venue_name string.
        if (mShow.getVenueName() != null && mShow.getVenueAddress() != null) {
            String venueString = getContext().getString(
                    R.string.hp_lottery_venue_name,
                    mShow.getVenueName(),
                    mShow.getVenueAddress().getCity()
            );
            mVenueLabel.setText(venueString);
        }
    }

    @Override
    public void setPartTwoDateString(String partTwoDate) {
        mSecondDateLabel.setText(partTwoDate);
        mSecondDateLabel.setVisibility(View.VISIBLE);
    }

    @Override
    int getLayoutRes() {
        return R.layout.view_checkout_header_hp;
    }
}
