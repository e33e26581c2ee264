/*
 * Fills the shared card for a show's lottery each time the show and product are set. Pending
 * entries from OrdersManager and the show's lottery showtimes decide whether the user is already
 * in the draw. The closest lottery's start time decides whether one is open. Together these choose
 * the title, the action button text, and whether the action or the alert button shows.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.util.AttributeSet;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.helpers.AlertButtonHelper;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.data.AlertType;
import com.brironex.data.contentful.ContentfulLotterySettings;
import com.brironex.data.ticket.LotteryTicketsInfo;

import java.util.Calendar;

/** The lottery card: its title and description from the product, "Enter now" while a lottery is open. */
public class ShowLotteryView extends ShowRushLotteryViewBase {

    public ShowLotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLearnMore.setText(R.string.product_details_lottery_learn_more);
    }

    @Override
    public void updateViewsSpecific() {
        if (mShow == null) return;
        ContentfulLotterySettings settings = mProduct == null ? null : mProduct.getLotterySettings();
        int entries = OrdersManager.getInstance().getAllPendingLotteryEntriesByShowId(mShow.getId()).size();
        int available = mShow.getAllAvailableLotteryShowtimes().size();
        // In the draw only when at least one showtime is available and the entry count equals it.
        // For example, 2 entries for 2 showtimes counts, but 1 for 2 does not.
        boolean entered = available != 0 && entries == available;
        LotteryTicketsInfo closest = mShow.getClosestLottery();
        // Open once the closest lottery's start time has passed; a missing lottery or start time
        // counts as not open.
        boolean open = closest != null && closest.getAvailabilityStart() != null && closest.getAvailabilityStart().before(Calendar.getInstance());
        mTitle.setText(entered ? getResources().getString(R.string.show_details_lottery_in_the_draw) : settings == null ? getResources().getString(R.string.order_lottery) : settings.getCardTitle());
        mDescription.setText(settings == null ? null : settings.getCardDescription());
        mActionButton.setText(entered ? R.string.lottery_share_title : R.string.show_details_lottery_enter_now);
        // The two visibilities are opposite, so exactly one of the action and alert buttons shows.
        mActionButton.setVisibility(open || entered ? VISIBLE : GONE);
        mAlertButton.setVisibility(open || entered ? GONE : VISIBLE);
        new AlertButtonHelper(mShow.getId(), AlertType.LOTTERY, AnalyticsFields.Source.SHOW_DETAILS).setAlertButton(mAlertButton);
    }
}
