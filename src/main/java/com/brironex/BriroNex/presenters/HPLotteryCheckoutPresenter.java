/*
 * Runs the lottery-entry checkout for shows that map to a HarryPotterShow. start and onShowLoaded
 * fill the view with seat-count, price, warning and instruction text. createLotteryEntry sends one
 * request covering all chosen showtimes. The shared callback records the returned entries in
 * OrdersManager and tracks the result. It then shows the confirmation, either at once or after the
 * marketing consent dialog is answered.
 */
package com.brironex.BriroNex.presenters;

import android.content.Context;
import android.content.res.Resources;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.helpers.HPTextHelper;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.utils.SalesforceConversionUtils;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.LotteryEntry;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.data.OrderBase;
import com.brironex.data.Show;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiCreateLotteryEntries;
import com.brironex.server.api.call.ApiPutAccountConsents;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryEntriesParser;

import java.util.ArrayList;

public class HPLotteryCheckoutPresenter extends LotteryCheckoutPresenter {

    /**
     * Kept so a second submit can be refused while this request is still in progress.
     */
    private ApiCreateLotteryEntries mApiCreateLotteryEntries;
    private int mShowtimeIds[];
    /**
     * Filled by the success callback and read when the confirmation is shown, either directly or
     * later from the consent-dialog response.
     */
    private int mSuccessfulLotteryEntryIds[];
    private long mLotteryGroupId;
    private String mWWDOfferId;
    private String mWWDCode;

    private ApiCallback<ApiLotteryEntriesParser> mLotteryEntriesCallback = new ApiCallback<ApiLotteryEntriesParser>() {
        @Override
        public void onSuccess(ServerCallBase serverCall, final ApiLotteryEntriesParser lotteryEntriesParser) {
            // Stores every returned entry in OrdersManager and copies its id into an array of
            // matching size, so two entries with ids 7 and 9 give {7, 9}.
            ArrayList<LotteryEntry> listOfLotteryEntries = lotteryEntriesParser.getLotteryEntries();
            SalesforceConversionUtils.trackLotteryConversion(mShow.getId(), mShow.getShortName());
            mSuccessfulLotteryEntryIds = new int[listOfLotteryEntries.size()];
            for (int i = 0; i < listOfLotteryEntries.size(); ++i) {
                OrdersManager.getInstance().addLotteryEntry(listOfLotteryEntries.get(i));
                mSuccessfulLotteryEntryIds[i] = listOfLotteryEntries.get(i).getId();
            }

            // When the consent dialog is shown, the confirmation is deferred to
            // onUserRespondedToMarketingConsentDialog; otherwise it is shown here.
            if (!mCheckoutView.showMarketingConsentDialogIfNeeded(listOfLotteryEntries.get(0))) {
                mCheckoutView.hideProgress();
                mCheckoutView.showOrderConfirmation(mSuccessfulLotteryEntryIds, mShow.getId(), null);
            }

            // The referral flag stays false unless the finished call is an ApiCreateLotteryEntries
            // that reports a wizarding-world referral.
            boolean isWWD = false;
            if (serverCall instanceof ApiCreateLotteryEntries) {
                ApiCreateLotteryEntries apiCreateLotteryEntries = (ApiCreateLotteryEntries)serverCall;
                isWWD = apiCreateLotteryEntries.isWizardingWorldReferral();
            }

            SegmentManager.getInstance().trackEnterLotteryGroup(mShow, mNumSeats,
                    mLotteryGroupId, mSuccessfulLotteryEntryIds, mCustomer.getId(), isWWD, lotteryEntriesParser);
        }

        @Override
        public void onFail(ServerCallBase serverCallBase, final ServerResponse serverResponse) {
            mCheckoutView.hideProgress();

            boolean isWWD = false;
            if (serverCallBase instanceof ApiCreateLotteryEntries) {
                ApiCreateLotteryEntries apiCreateLotteryEntries = (ApiCreateLotteryEntries)serverCallBase;
                isWWD = apiCreateLotteryEntries.isWizardingWorldReferral();
            }

            // Failure tracking passes null entry ids and the server response in place of the
            // parser.
            SegmentManager.getInstance().trackEnterLotteryGroup(mShow, mNumSeats,
                    mLotteryGroupId, null, mCustomer.getId(), isWWD, serverResponse);

            mCheckoutView.showServerErrorMessageDialog(serverResponse);
        }
    };

    public HPLotteryCheckoutPresenter(OldCheckoutContract.View view, Context context, int numSeats,
                                      int[] showtimeIds, int showId, long lotteryGroupId,
                                      String wwdOfferId, String wwdcode) {
        super(view, context, numSeats, showId);
        mShowtimeIds = showtimeIds;
        mLotteryGroupId = lotteryGroupId;
        mWWDOfferId = wwdOfferId;
        mWWDCode = wwdcode;
    }

    @Override
    public void start() {
        super.start();

        Resources resources = mContext.getResources();
        // The plural resource is chosen by mNumSeats, which is also the format argument, so two
        // seats select the plural form with 2 substituted.
        String numTickets = resources.getQuantityString(R.plurals.hp_lottery_checkout_header_guest_number, mNumSeats,
                mNumSeats);

        mCheckoutView.setTicketNumberAndSectionLabel(numTickets, null);
        mCheckoutView.setSubmitButtonText(mContext.getString(R.string.hp_lottery_checkout_enter));
        // The date is cleared with null because the lottery can cover several showtimes.
        mCheckoutView.setShowDate(null);
    }

    @Override
    public void onShowLoaded(Show show) {
        mShow = show;
        mCheckoutView.hideProgress();

        HarryPotterShow hp_show = HarryPotterShow.fromShowId((mShow.getId()));
        // A show id with no HarryPotterShow mapping closes the checkout before any themed text is
        // applied.
        if (hp_show == null) {
            mCheckoutView.close(null);
            return;
        }

        mCheckoutView.updateDesigns(hp_show);

        // If the show has no lottery settings, null is passed as the price.
        String lotteryPrice = HPTextHelper.getWinnerPriceString(mContext.getResources(),
                hp_show, mShow.getLotterySettings() != null ? mShow.getLotterySettings().getLotteryPrice() : null);
        mCheckoutView.setLotteryPaymentText(lotteryPrice);
        mCheckoutView.setWarningText(HPTextHelper.getWarningText(hp_show));

        if (mShow.getLotterySettings() != null && mShow.getLotterySettings().getAccessibilityText() != null)
            mCheckoutView.setAccessibilityMessage(mShow.getLotterySettings().getAccessibilityText());

        if (mShow.getLotterySettings() != null)
            mCheckoutView.setDeliveryInstructionsText(mShow.getLotterySettings().getInstructionsText());
        mCheckoutView.setShowHeader(mShow);
        SegmentManager.getInstance().screenViewLotteryEntryCheckout(mShow, mNumSeats, mShowtimeIds);
    }

    @Override
    protected void createLotteryEntry() {
        // Returns early while a previous request is still in progress, which blocks duplicate
        // entries from repeated taps.
        if (mApiCreateLotteryEntries != null && mApiCreateLotteryEntries.isInProgress())
            return;

        mCheckoutView.showProgress();

        // The showtime int array is boxed into a list for the request, e.g. {101, 102} becomes
        // [101, 102].
        ArrayList<Integer> showtimeIds = new ArrayList<>();
        for (int showtimeId : mShowtimeIds)
            showtimeIds.add(showtimeId);

        mApiCreateLotteryEntries = new ApiCreateLotteryEntries(
                mLotteryEntriesCallback,
                showtimeIds,
                mNumSeats,
                mCheckoutView.getCustomerEmail(),
                mCheckoutView.getCustomerPhone(),
                mCheckoutView.getCustomerName(),
                mCustomer.getId(),
                mWWDOfferId,
                mWWDCode);
        mApiCreateLotteryEntries.send();
    }

    @Override
    public void onUserRespondedToMarketingConsentDialog(OrderBase order, boolean userResponded) {
        // Without an account on the order, no consent is saved and the rest of this method is
        // skipped.
        if (order.getAccount() == null)
            return;
        new ApiPutAccountConsents(null, order.getAccount().getId(),
                MarketingConsentStatus.fromBoolean(userResponded)).send();

        mCheckoutView.hideProgress();
        mCheckoutView.showOrderConfirmation(mSuccessfulLotteryEntryIds, mShow.getId(), null);
        // Cleared once the confirmation has been shown.
        mSuccessfulLotteryEntryIds = null;
    }
}
