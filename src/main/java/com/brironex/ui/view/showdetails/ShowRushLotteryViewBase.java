/*
 * A shared show-page card that inflates one layout into this vertical LinearLayout and looks up
 * its views for subclasses. It forwards action and learn-more taps to one listener.
 * setShowAndProduct stores both values before it calls the subclass's updateViewsSpecific, so the
 * fields are set when the subclass reads them.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.Show;
import com.brironex.data.contentful.ContentfulProduct;
import com.brironex.ui.view.alert.AlertButton;

/** A show page card for lottery or rush tickets: title, description, action and learn-more links. */
public abstract class ShowRushLotteryViewBase extends LinearLayout {

    public interface Listener {
        void onClick();
        void onClickLearnMore();
    }

    protected Show mShow;
    protected ContentfulProduct mProduct;
    protected final TextView mTitle;
    protected final TextView mDescription;
    protected final Button mActionButton;
    protected final TextView mLearnMore;
    protected final AlertButton mAlertButton;
    private Listener mListener;

    public ShowRushLotteryViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below find them.
        inflate(context, R.layout.view_show_rush_lottery, this);
        mTitle = findViewById(R.id.rush_lottery_title);
        mDescription = findViewById(R.id.rush_lottery_description);
        mActionButton = findViewById(R.id.rush_lottery_action_button);
        mLearnMore = findViewById(R.id.rush_lottery_learn_more);
        mAlertButton = findViewById(R.id.rush_lottery_alert_button);
        // Taps made before a listener is set are ignored.
        mActionButton.setOnClickListener(v -> { if (mListener != null) mListener.onClick(); });
        mLearnMore.setOnClickListener(v -> { if (mListener != null) mListener.onClickLearnMore(); });
    }

    public Listener getListener() { return mListener; }

    public void setListener(Listener listener) { mListener = listener; }

    /** The product may be null (legacy show page). */
    public void setShowAndProduct(Show show, ContentfulProduct product) {
        mShow = show;
        mProduct = product;
        updateViewsSpecific();
    }

    public abstract void updateViewsSpecific();
}
