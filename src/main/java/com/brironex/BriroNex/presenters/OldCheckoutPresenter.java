/*
 * Runs the checkout screen for a held set of tickets. On start it reads the current hold and
 * customer from their managers, registers listeners, and fills the view with the show header,
 * price items, seats and contact details. The progress indicator stays up until both the show and
 * the preferred payment method have arrived. On submit it validates the form and payment, may ask
 * the user to re-enter an unverified email, collects Braintree device data, then either requests
 * Google Pay or runs a 3-D Secure check on the stored card before asking the orders manager to
 * create the order. Manager and Braintree results come back through the listener fields and the
 * implemented interfaces, which share flags such as mCurrentlyCreatingOrder so that a hold expiry
 * during an order is handled after the order result; subclasses must supply the header date
 * formatting.
 */
package com.brironex.BriroNex.presenters;

import android.content.Context;
import android.content.DialogInterface;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.GooglePayment;
import com.braintreepayments.api.SamsungPay;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.GooglePaymentCardNonce;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.contracts.OldCheckoutContract;
import com.brironex.BriroNex.helpers.ThreeDSecureHelper;
import com.brironex.BriroNex.manager.GooglePayManager;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PaymentMethodsManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleHoldListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener;
import com.brironex.BriroNex.utils.ImpactRadiusConversionUtils;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.Customer;
import com.brironex.data.Order;
import com.brironex.data.OrderBase;
import com.brironex.data.PaymentCaptureType;
import com.brironex.data.PaymentMethodType;
import com.brironex.data.Price;
import com.brironex.data.Show;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldTexts;
import com.brironex.data.hold.HoldType;
import com.brironex.data.hold.PaymentOption;
import com.brironex.server.NoInternetConnectionError;
import com.brironex.server.ServerResponse;
import com.brironex.ui.utils.SeatsInfoUtils;
import com.brironex.ui.utils.StringUtils;

import java.util.Calendar;
import java.util.Locale;

import kotlin.Unit;

/**
 * Implementing the three Braintree listener interfaces lets the constructor's addListener(this)
 * route Google Pay nonces, cancels and errors to onPaymentMethodNonceCreated, onCancel and
 * onError.
 */
public abstract class OldCheckoutPresenter implements OldCheckoutContract.Presenter, PaymentMethodNonceCreatedListener, BraintreeCancelListener, BraintreeErrorListener {

    protected OldCheckoutContract.StringProvider mStringProvider;
    protected OldCheckoutContract.View mCheckoutView;
    protected Context mContext;
    protected BraintreeFragment mBraintreeFragment;
    protected Show mShow;
    /**
     * The hold being checked out. It is set to null when the hold-expired dialog is dismissed,
     * after which onHoldUpdateSuccess and onHoldReleased ignore further events.
     */
    protected Hold mHold;

    private ShowsManager mShowsManager;
    private HoldManager mHoldManager;
    private OrdersManager mOrdersManager;
    private PaymentMethodsManager mPaymentMethodsManager;
    private SegmentManager mSegmentManager;
    private UserManager mUserManager;
    private GooglePayManager mGooglePayManager;
    private Customer mCustomer;
    private PaymentMethodType mPaymentMethod;

    /**
     * Allows exactly one automatic retry after a create-order time-out. It is reset once the
     * failure is finally reported.
     */
    private boolean mMadeSecondCreateOrderCall = false;
    protected boolean mIsQuickCheckout;
    private AnalyticsFields.Source mAnalyticsSource;
    /**
     * Starts as UNNECESSARY and is overwritten by the 3-D Secure outcome. It is then sent with
     * trackPurchase.
     */
    private AnalyticsFields.ThreeDSStatus mThreeDSStatus = AnalyticsFields.ThreeDSStatus.UNNECESSARY;

    /**
     * Voucher code from the last successful hold update. It is shown in the view, passed to
     * createOrder, and resent when account credit is removed.
     */
    private String mVoucherAttached;

    /**
     * True from createOrder until a success or final failure. While it is set, hold expiry is
     * deferred and a hold release does not close the screen.
     */
    private boolean mCurrentlyCreatingOrder;
    /**
     * Records an expiry that arrived during order creation. It is shown once the user dismisses
     * the order-failure dialog, or dropped if the order succeeds.
     */
    private boolean mMustShowHoldExpiredMessage = false;
    private boolean mLoadedShow = false;
    /**
     * A show-load error kept until hideProgressIfReady shows it once and clears it.
     */
    private ServerResponse mLoadShowErrorResponse = null;
    private boolean mCreditRemoved;
    private boolean mLoadedPaymentMethod = false;

    /**
     * Filled only by onPaymentMethodNonceCreated. They stay null for card orders, so createOrder
     * sends nulls for them.
     */
    private String mGooglePayNonce = null;
    private String mGooglePayZipCode = null;
    private String mDeviceData;

    /**
     * Forwards hold manager events to the presenter's methods, so one instance can be added in
     * start and removed in tearDown.
     */
    private SimpleHoldListener mHoldListener = new SimpleHoldListener() {
        @Override
        public void onHoldUpdateSuccess(Hold hold, String voucherCode) {
            OldCheckoutPresenter.this.onHoldUpdateSuccess(hold, voucherCode);
        }

        @Override
        public void onHoldUpdateFailed(ServerResponse error) {
            OldCheckoutPresenter.this.onHoldUpdateFailed(error);
        }

        @Override
        public void onHoldExpired() {
            OldCheckoutPresenter.this.onHoldExpired();
        }

        @Override
        public void onHoldRemainingTimeChanged(Long time) {
            OldCheckoutPresenter.this.onHoldRemainingTimeChange(time);
        }

        @Override
        public void onHoldReleased(int holdId) {
            OldCheckoutPresenter.this.onHoldReleased(holdId);
        }

        @Override
        public void onHoldReleaseFailed() {
            OldCheckoutPresenter.this.onHoldReleaseFailed();
        }
    };

    private SimpleShowsListener mShowsListener = new SimpleShowsListener() {
        @Override
        public void onShowLoaded(Show show) {
            OldCheckoutPresenter.this.onShowLoaded(show);
        }

        @Override
        public void onShowLoadFailed(int showId, ServerResponse error) {
            OldCheckoutPresenter.this.onShowLoadFailed(showId, error);
        }
    };

    /**
     * Any change to the preferred payment method re-runs onPaymentMethodLoaded, which updates the
     * view, validation and analytics.
     */
    private PaymentMethodsManager.PaymentMethodsListener mPaymentMethodsListener = new PaymentMethodsManager.PaymentMethodsListener() {
        @Override
        public void onPreferredPaymentMethodChanged(PaymentMethodType paymentMethod) {
            OldCheckoutPresenter.this.onPaymentMethodLoaded(paymentMethod);
        }
    };

    private SimpleOrdersListener mOrdersListener = new SimpleOrdersListener() {
        @Override
        public void onOrderCreateSuccess(Order order, boolean newUser, int holdId) {
            OldCheckoutPresenter.this.onOrderCreateSuccess(order, newUser, holdId);
        }

        @Override
        public void onOrderCreateFail(int holdId, ServerResponse error) {
            OldCheckoutPresenter.this.onOrderCreateFail(holdId, error);
        }
    };

    /**
     * Only stores dependencies and registers with Braintree. Manager listeners are added later in
     * start, so no manager event reaches the presenter before start runs.
     */
    public OldCheckoutPresenter(OldCheckoutContract.View checkoutView, OldCheckoutContract.StringProvider stringProvider, Context context, BraintreeFragment braintreeFragment,
                                AnalyticsFields.Source analyticsSource, ShowsManager showsManager, HoldManager holdManager, OrdersManager ordersManager, PaymentMethodsManager paymentMethodsManager,
                                SegmentManager segmentManager, UserManager userManager, GooglePayManager googlePayManager, LocationsManager locationsManager) {
        mCheckoutView = checkoutView;
        mStringProvider = stringProvider;
        mContext = context;
        mBraintreeFragment = braintreeFragment;
        mAnalyticsSource = analyticsSource;
        mShowsManager = showsManager;
        mHoldManager = holdManager;
        mOrdersManager = ordersManager;
        mPaymentMethodsManager = paymentMethodsManager;
        mSegmentManager = segmentManager;
        mUserManager = userManager;
        mGooglePayManager = googlePayManager;

        // Braintree delivers nonce, cancel and error callbacks only to registered listeners, so
        // without this line the Google Pay flow would never reach createOrder.
        braintreeFragment.addListener(this);
    }

    @Override
    public void start() {
        mHold = mHoldManager.getHold();
        mCustomer = mUserManager.getCustomer();

        // Without a hold, a customer or a Braintree fragment there is nothing to check out, so the
        // screen closes with a null result and no listeners are added.
        if (mHold == null || mCustomer == null || mBraintreeFragment == null) {
            mCheckoutView.close(null);
            return;
        }

        mHoldManager.addListener(mHoldListener);
        mShowsManager.addListener(mShowsListener);
        mOrdersManager.addListener(mOrdersListener);
        mPaymentMethodsManager.addListener(mPaymentMethodsListener);

        mCheckoutView.showProgress();

        // A non-null cached show is applied at once. A null result leaves mLoadedShow false, so
        // progress stays up until the shows listener reports a load or a failure.
        mShow = mShowsManager.getShow(mHold.getShowId(), true);
        if (mShow != null)
            onShowLoaded(mShow);
        // The hold and customer are rendered synchronously. The payment method arrives
        // asynchronously after the Google Pay availability check, which is what finally lets the
        // progress hide.
        onHoldUpdated(mHold);
        onCustomerLoaded(mCustomer);
        loadPreferredPaymentMethod();
    }

    @Override
    public void tearDown() {
        mHoldManager.removeListener(mHoldListener);
        mShowsManager.removeListener(mShowsListener);
        mOrdersManager.removeListener(mOrdersListener);
        mPaymentMethodsManager.removeListener(mPaymentMethodsListener);
    }

    private void loadPreferredPaymentMethod() {
        // Waits for Google Pay availability before reading the preferred method, so the choice
        // reflects that availability. The callback's own argument is not used; the manager's
        // stored availability is read later for analytics.
        mGooglePayManager.loadGooglePayAvailability(mBraintreeFragment, mContext, googlePaymentAvailability -> onPaymentMethodLoaded(mPaymentMethodsManager.getPreferredPaymentMethod()));
    }

    /**
     * The shows listener may report any show, so only the show belonging to the hold is accepted.
     */
    public void onShowLoaded(Show show) {
        if (show.getId() != mHold.getShowId())
            return;

        mShow = show;
        mLoadedShow = true;
        hideProgressIfReady();

        mCheckoutView.setShowHeader(mShow);

        String nonConciergeSubmitButtonText = mStringProvider.getNonConciergeSubmitButtonText();
        // Shows with a PENDING capture type get the concierge button text; every other type gets
        // the standard text.
        String submitButtonText = mShow.getPaymentCaptureType() == PaymentCaptureType.PENDING ? mStringProvider.getConciergeSubmitButtonText() :
                nonConciergeSubmitButtonText;
        mCheckoutView.setSubmitButtonText(submitButtonText);

        String holdTotalAmountTitle = mHold.getHoldTexts().getTotalAmountTitle();
        // A non-empty title from the hold wins. For example, an empty title falls back to the
        // generic "total" text from the string provider.
        String totalTitle = holdTotalAmountTitle.isEmpty() ? mStringProvider.getPriceItemTotalText() : holdTotalAmountTitle;
        mCheckoutView.setTotalLabel(totalTitle);

        setHeaderDateStrings();
    }

    /**
     * A failed load for the hold's show still counts as loaded, so progress can hide, and the
     * error is shown through hideProgressIfReady.
     */
    public void onShowLoadFailed(int showId, ServerResponse error) {
        if (showId == mHold.getShowId()) {
            mLoadShowErrorResponse = error;
            mLoadedShow = true;
            hideProgressIfReady();
        }
    }

    /**
     * Runs on the first load and on every preferred-method change. The method may be null when the
     * customer has none, which makes isPaymentMethodAvailable false.
     */
    public void onPaymentMethodLoaded(PaymentMethodType paymentMethod) {
        mLoadedPaymentMethod = true;
        hideProgressIfReady();
        mPaymentMethod = paymentMethod;
        mCheckoutView.setCustomerPaymentMethod(mPaymentMethod);
        mCheckoutView.setSubmitButtonEnabled(isValid(), null);
        mCheckoutView.showCardExpiredLabel(isCardExpired());

        boolean userHasCreditCard = mCustomer != null && mCustomer.getCreditCard() != null;

        // Each call starts another Samsung Pay readiness check. The checkout screen-view event is
        // sent only from that check's callback, along with the Google Pay availability and card
        // ownership.
        SamsungPay.isReadyToPay(mBraintreeFragment, readyToPayRequest -> mSegmentManager.screenViewCheckoutScreen(mHold, userHasCreditCard, mAnalyticsSource, paymentMethod,
                mGooglePayManager.getAvailability(), readyToPayRequest));
    }

    /**
     * Renders everything derived from the hold. It is called from start and after every successful
     * hold update, such as applying a voucher or removing credit.
     */
    protected void onHoldUpdated(Hold hold) {
        String deliveryInstructions = getFullDisplayText(hold.getHoldTexts());
        mCheckoutView.setDeliveryInstructionsText(deliveryInstructions);

        // Reads mHold rather than the parameter. Both callers set mHold to this same hold
        // beforehand.
        boolean showVoucherOrCredit = mHold.hasFees() || mHold.hasVoucherOrCredit();
        mCheckoutView.setPriceItems(hold.getPriceItems(), showVoucherOrCredit);

        mCheckoutView.setTotalPrice(hold.getCalculatedTotalPrice().getDisplayString());

        mCheckoutView.setVoucher(mVoucherAttached);

        // Hides the payment section when no payment is needed, for example a zero total or a
        // non-in-app payment option.
        mCheckoutView.showPaymentMethodSection(isPaymentMethodNeeded());

        String ticketCountText = mStringProvider.getTicketCountText(hold.getNumSeats());
        String ticketSectionText = mStringProvider.getTicketSectionText(hold.getSeatsInfo().getSectionName());
        mCheckoutView.setTicketNumberAndSectionLabel(ticketCountText, ticketSectionText);
        String rowAndSeats = SeatsInfoUtils.getRowAndSeatsString(hold.getSeatsInfo());
        mCheckoutView.setSeatsLabel(rowAndSeats);

        setHeaderDateStrings();
        // Re-evaluated here because a new total can change whether a payment method is needed, and
        // so whether the form is valid.
        mCheckoutView.setSubmitButtonEnabled(isValid(), null);
    }

    /**
     * Appends the non-empty optional texts after the delivery instructions, separated by blank
     * lines. For example, "Pick up at box office" plus "Bring ID" plus an empty optional text
     * gives "Pick up at box office\n\nBring ID".
     */
    private String getFullDisplayText(HoldTexts holdTexts) {
        String displayText = holdTexts.getDeliveryInstructions();
        String soYouKnowText = holdTexts.getSoYouKnowText();
        String optionalText = holdTexts.getOptionalText();
        if (!StringUtils.isEmpty(soYouKnowText)) {
            displayText += "\n\n" + soYouKnowText;
        }
        if (!StringUtils.isEmpty(optionalText)) {
            displayText += "\n\n" + optionalText;
        }
        return displayText;
    }

    protected void onCustomerLoaded(Customer customer) {
        mCheckoutView.setCustomerName(customer.getFullName());
        mCheckoutView.setCustomerPhone(customer.getFullPhone());
        mCheckoutView.setCustomerEmail(customer.getEmail());
        mCheckoutView.setSubmitButtonEnabled(isValid(), null);
    }

    /**
     * Hides progress only when both the show and the payment method have loaded. A stored show
     * error is shown regardless of that, then cleared so later calls don't repeat it.
     */
    private void hideProgressIfReady() {
        if (mLoadedShow && mLoadedPaymentMethod)
            mCheckoutView.hideProgress();
        if (mLoadShowErrorResponse != null) {
            mCheckoutView.showServerErrorMessageDialog(mLoadShowErrorResponse);
            mLoadShowErrorResponse = null;
        }
    }

    /**
     * Needs both the hold and the show, because the dates come from the hold but are read in the
     * show's time zone. It is called from both onShowLoaded and onHoldUpdated, whichever completes
     * the pair.
     */
    private void setHeaderDateStrings() {
        if (mHold != null && mShow != null) {
            Calendar startTime = mHold.getShowDate(mShow.getTimeZone());
            mCheckoutView.setShowDate(generateHeaderDateString(startTime, false));

            Calendar partTwoStartTime = mHold.getPartTwoShowDate(mShow.getTimeZone());
            mCheckoutView.setShowDatePartTwo(generateHeaderDateString(partTwoStartTime, true));
        }
    }

    /**
     * Dismissing the dialog closes the screen. RUSH holds close with their own result so the
     * caller can tell them apart.
     */
    private void showHoldExpiredMessage() {
        String title = mStringProvider.getHoldExpiredErrorTitle();
        String message = mStringProvider.getHoldExpiredErrorMessage();
        mCheckoutView.showOkMessageWithListener(title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean releasedHold = OldCheckoutPresenter.this.mHold.getHoldType() == HoldType.RUSH;
                // The hold type is read before mHold is cleared. Clearing it makes later hold
                // callbacks return early.
                OldCheckoutPresenter.this.mHold = null;
                mCheckoutView.close(releasedHold ? OldCheckoutContract.Result.HOLD_EXPIRED_FOR_RUSH_TICKETS : OldCheckoutContract.Result.HOLD_EXPIRED);
            }
        });
    }

    public boolean isValid() {
        return (isPaymentMethodValid() && mCheckoutView.isNameValid() && mCheckoutView.isPhoneValid() && mCheckoutView.isEmailValid());
    }

    private boolean isPaymentMethodValid() {
        // Examples: a total of 0 needs no method, so the form is valid even without one. An in-app
        // total of 25 with an unexpired card is valid; an expired card makes it invalid.
        return (isPaymentMethodAvailable() && !isCardExpired()) || !isPaymentMethodNeeded();
    }

    /**
     * Only credit cards can count as expired. Google Pay, other types and a null method all return
     * false.
     */
    private boolean isCardExpired() {
        if (mPaymentMethod instanceof PaymentMethodType.CreditCard) {
            return ((PaymentMethodType.CreditCard) mPaymentMethod).getCard().isCardExpired();
        }
        return false;
    }

    protected void initiatePurchase() {
        mCheckoutView.showProgress();

        // Device data is collected first so that mDeviceData is set before either branch reaches
        // createOrder.
        DataCollector.collectDeviceData(mBraintreeFragment, s -> {
            OldCheckoutPresenter.this.mDeviceData = s;

            // Google Pay is used only when payment is needed. Every other case, including a hold
            // that needs no payment, goes through createCreditCardOrder.
            if (mPaymentMethod instanceof PaymentMethodType.GooglePay && isPaymentMethodNeeded()) {
                initiateGooglePayFlow();
            } else {
                createCreditCardOrder();
            }
        });
    }

    /**
     * The result of the Google Pay request arrives asynchronously through
     * onPaymentMethodNonceCreated, onCancel or onError, never as a return value.
     */
    private void initiateGooglePayFlow() {
        Price totalPrice = mHold.getCalculatedTotalPrice();
        // Locale.US keeps a dot as the decimal separator whatever the device locale. For example,
        // 42.5 becomes "42.50".
        String displayString = String.format(Locale.US, "%.2f", totalPrice.getValue());

        GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest();
        TransactionInfo.Builder builder = TransactionInfo.newBuilder();
        builder.setTotalPrice(displayString);
        builder.setCurrencyCode(totalPrice.getCurrency());
        builder.setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL);
        googlePaymentRequest.transactionInfo(builder.build());
        googlePaymentRequest.billingAddressRequired(true);
        googlePaymentRequest.billingAddressFormat(WalletConstants.BILLING_ADDRESS_FORMAT_MIN);
        // A phone number is requested from Google Pay only in quick checkout when the customer has
        // none on file.
        if (mIsQuickCheckout && mCustomer.getPhone() == null) {
            googlePaymentRequest.phoneNumberRequired(true);
        }

        GooglePayment.requestPayment(mBraintreeFragment, googlePaymentRequest);
    }

    /**
     * Verifies the customer's stored card for the hold's total and currency. Each outcome below
     * either creates the order or ends the purchase attempt with progress hidden.
     */
    private void createCreditCardOrder() {
        ThreeDSecureHelper threeDSecureHelper = new ThreeDSecureHelper(mBraintreeFragment, mCustomer.getCreditCard().getId(),
                mHold.getCalculatedTotalPrice().getValue(), mCheckoutView.getCustomerEmail(), mHold.getCalculatedTotalPrice().getCurrency());
        threeDSecureHelper.initiateVerification(result -> {
            if (result instanceof ThreeDSecureHelper.Result.NoVerificationRequired) {
                // No challenge was needed, but 3-D Secure may still have been required. That case
                // is recorded as UNCHALLENGED rather than UNNECESSARY.
                mThreeDSStatus = ((ThreeDSecureHelper.Result.NoVerificationRequired) result).getRequired3ds() ? AnalyticsFields.ThreeDSStatus.UNCHALLENGED : AnalyticsFields.ThreeDSStatus.UNNECESSARY;
                createOrder();
            } else if (result instanceof ThreeDSecureHelper.Result.VerificationSucceeded) {
                mThreeDSStatus = AnalyticsFields.ThreeDSStatus.CHALLENGED;
                // After a completed challenge, the upgraded nonce from the verification is sent
                // with the order.
                createOrder(((ThreeDSecureHelper.Result.VerificationSucceeded) result).getUpgradedNonce());
            } else if (result instanceof ThreeDSecureHelper.Result.VerificationCancelled) {
                // A cancelled verification only hides progress. No dialog is shown and no
                // analytics are sent.
                mCheckoutView.hideProgress();
            } else if (result instanceof ThreeDSecureHelper.Result.Error) {
                ServerResponse error = ((ThreeDSecureHelper.Result.Error) result).getBriroNexError();
                mSegmentManager.trackFailedPurchase(mHold,
                        ((ThreeDSecureHelper.Result.Error) result).getBraintreeError() != null ? ((ThreeDSecureHelper.Result.Error) result).getBraintreeError().getMessage() : null,
                        AnalyticsFields.CheckoutError.THREE_DS_ERROR, false);
                mCheckoutView.hideProgress();
                // Uses the server error's title and message when one exists; otherwise there is no
                // title and the generic message is shown.
                mCheckoutView.showErrorMessageDialog(error != null ? error.getErrorTitle() : null, error != null ? error.getErrorMessage() : mStringProvider.getGenericErrorMessage());
            }
            // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }


    private void createOrder() {
        createOrder(null);
    }

    /**
     * Credit is sent as null when the hold has none. The contact fields are read from the view at
     * call time, so edits made just before submitting are included.
     */
    private void createOrder(String upgradedNonce) {
        Price creditPrice = mHold.getCredits();
        Float creditAmount = creditPrice == null ? null : creditPrice.getValue();

        // Set before the request so that an expiry or release arriving while it is in flight is
        // deferred rather than closing the screen.
        mCurrentlyCreatingOrder = true;
        String impactRadiusSource = ImpactRadiusConversionUtils.getParameterForConversion();
        mOrdersManager.createOrder(mHold.getId(), mCheckoutView.getCustomerEmail(), mCheckoutView.getCustomerPhone(),
                mCheckoutView.getCustomerName(), mVoucherAttached, creditAmount, mCustomer.getId(), null, impactRadiusSource, mGooglePayZipCode, mGooglePayNonce, mDeviceData, upgradedNonce);
    }

    /**
     * Ignores updates for other holds and any update after mHold was cleared by the expiry dialog.
     */
    public void onHoldUpdateSuccess(Hold hold, String voucher) {
        if (mHold == null || hold.getId() != mHold.getId())
            return;
        mHold = hold;
        mVoucherAttached = voucher;
        onHoldUpdated(mHold);
        mCheckoutView.hideProgress();

        // Any successful hold update is tracked as a voucher application, including the one made
        // by removeAccountCredit.
        mSegmentManager.trackApplyVoucher(mHold);
    }

    /**
     * A failed update only hides progress. The hold and the attached voucher stay as they were.
     */
    public void onHoldUpdateFailed(ServerResponse error) {
        mCheckoutView.hideProgress();
    }

    /**
     * During order creation the expiry message waits, so it can follow the order-failure dialog or
     * be dropped on success.
     */
    public void onHoldExpired() {
        if (mCurrentlyCreatingOrder)
            mMustShowHoldExpiredMessage = true;
        else
            showHoldExpiredMessage();
    }

    public void onHoldRemainingTimeChange(Long remainingTimeInSeconds) {
        mCheckoutView.setTimeRemaining(remainingTimeInSeconds);
    }

    public void onHoldReleased(int holdId) {
        // A release of this hold closes the screen only when no order is being created.
        if (mHold != null && holdId == mHold.getId() && !mCurrentlyCreatingOrder) {
            mCheckoutView.close(null);
        }
    }

    public void onHoldReleaseFailed() {
        mCheckoutView.hideProgress();
        String errorTitle = null;
        // The message is chosen by connectivity at the moment of failure: a generic error when
        // online, the internet error when offline.
        String errorMessage = ServerUtils.isConnectedToInternet() ? mStringProvider.getGenericErrorMessage() : mStringProvider.getGenericInternetErrorMessage();
        mCheckoutView.showErrorMessageDialog(errorTitle, errorMessage);
    }

    /**
     * Results for other holds are ignored. Clearing the expiry flag means a hold that expired
     * during the request shows no expiry message once the order exists.
     */
    public void onOrderCreateSuccess(Order order, boolean isNewUser, int holdId) {
        if (mHold.getId() != holdId)
            return;
        mCheckoutView.hideProgress();
        mMustShowHoldExpiredMessage = false;
        mCurrentlyCreatingOrder = false;

        mSegmentManager.trackPurchase(mHold, order, mShow, mPaymentMethod, isNewUser, mIsQuickCheckout, mThreeDSStatus);

        // Lottery holds clear the show's lottery challenge mark once the purchase succeeds.
        if (mHold.getHoldType() == HoldType.LOTTERY) {
            mShowsManager.markLotteryChallengeForShowId(mHold.getShowId(), false);
        }

        mCheckoutView.showOrderConfirmation(order.getId(), mShow.getId(), mHold.getHoldType());
    }

    public void onOrderCreateFail(int holdId, ServerResponse error) {
        if (mHold.getId() != holdId)
            return;
        // Trace: the first time-out sets the flag and retries with a stand-by message while
        // mCurrentlyCreatingOrder stays true. A second time-out reaches the next branch, which
        // shows the time-out error and resets the flag.
        if (error.isTimeOut() && !mMadeSecondCreateOrderCall) {
            mMadeSecondCreateOrderCall = true;
            mCheckoutView.showProgressStandByMessage();
            createOrder();
        } else {
            mCheckoutView.hideProgress();
            mCurrentlyCreatingOrder = false;
            if (error.isTimeOut() && mMadeSecondCreateOrderCall) {
                mMadeSecondCreateOrderCall = false;
                mCheckoutView.showTimeOutError();
            } else {
                mMadeSecondCreateOrderCall = false;
                String title = error.getErrorTitle();
                // A lost connection gets the checkout-specific internet message; other errors use
                // the server's message.
                String message = error instanceof NoInternetConnectionError ? mStringProvider.getCheckoutInternetErrorMessage() : error.getErrorMessage();
                mCheckoutView.showOkMessageWithListener(title, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows the expiry deferred during the failed order only after this dialog
                        // is dismissed, so the two dialogs never stack.
                        if (mMustShowHoldExpiredMessage) {
                            mMustShowHoldExpiredMessage = false;
                            showHoldExpiredMessage();
                        }
                    }
                });

                mSegmentManager.trackFailedPurchase(mHold, message, AnalyticsFields.CheckoutError.SERVER_ERROR, false);
            }
        }
    }

    @Override
    public void onUserEnteredCorrectLotteryChallengeAnswer() {
    }

    @Override
    public void onUserEnteredVoucher(String voucherCode) {
        mCheckoutView.hideKeyboard();
        // An empty code is rejected locally without contacting the server.
        if (StringUtils.isEmpty(voucherCode)) {
            String title = mStringProvider.getVoucherEmptyErrorTitle();
            String message = mStringProvider.getVoucherEmptyErrorMessage();
            mCheckoutView.showErrorMessageDialog(title, message);
        } else {
            updateHold(voucherCode);
        }
    }

    /**
     * The result comes back through mHoldListener, which hides the progress on success or failure.
     */
    private void updateHold(String voucherCode) {
        mCheckoutView.showProgress();
        mHoldManager.updateHold(mContext, mHold.getId(), voucherCode);
    }

    public void removeAccountCredit() {
        // Only the first request is acted on. It resends the current voucher so that the hold
        // update keeps it attached.
        if (!mCreditRemoved) {
            mCreditRemoved = true;
            updateHold(mVoucherAttached);
        }
    }

    @Override
    public void releaseHold() {
        mCheckoutView.showProgress();
        mSegmentManager.setReleaseHoldSource(AnalyticsFields.Source.CHECKOUT);
        // The outcome arrives as onHoldReleased or onHoldReleaseFailed through the hold listener.
        mHoldManager.releaseSeats(mHold.getId());
    }

    @Override
    public void onClickSubmitButton() {
        // A confirm event is tracked on every tap, before validation decides anything.
        mSegmentManager.trackConfirmOrder(mHold, mPaymentMethod, mIsQuickCheckout, false);

        // The email check runs only when everything else is valid. An unverified email shows the
        // re-enter dialog and also takes the else branch below.
        if (isValid() && !verifyEmailAddressIfNeeded(mCheckoutView.getCustomerEmail())) {
            initiatePurchase();
        } else {
            mCheckoutView.hideKeyboard();
            mCheckoutView.forceValidateFields();

            String errorMsg = mCheckoutView.showContactInfoValidationErrorIfNeeded();
            // Contact-field errors end the handler here, so no payment-method dialog is shown on
            // top of them.
            if (errorMsg != null) {
                mSegmentManager.trackFailedPurchase(mHold, errorMsg, AnalyticsFields.CheckoutError.FORM_VALIDATION, mIsQuickCheckout);
                return;
            }

            if (isPaymentMethodNeeded() && !isPaymentMethodAvailable()) {
                errorMsg = mStringProvider.getMissingPaymentMethodErrorMessage();
                String title = mStringProvider.getMissingFieldErrorTitle();
                mCheckoutView.showErrorMessageDialog(title, errorMsg);
            }

            // With no method at all, isCardExpired is false, so this and the missing-method dialog
            // never appear together.
            if (isPaymentMethodAvailable() && isCardExpired()) {
                errorMsg = mStringProvider.getExpiredPaymentMethodErrorMessage();

                mCheckoutView.showCardExpiredDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCheckoutView.showSelectPaymentMethodActivity();
                    }
                });
            }

            // errorMsg may still be null when neither payment check applied.
            mSegmentManager.trackFailedPurchase(mHold, errorMsg, AnalyticsFields.CheckoutError.FORM_VALIDATION, mIsQuickCheckout);
        }
    }

    /**
     * Returns true when a re-enter dialog was shown and the purchase must wait for
     * onUserReenteredEmailAddress.
     */
    public boolean verifyEmailAddressIfNeeded(String email) {
        if (mCustomer.verifiedEmailsContains(email))
            return false;
        mCheckoutView.showReenterEmailAddressDialog();
        return true;
    }

    @Override
    public void onUserReenteredEmailAddress(String email) {
        String customerEmail = mCheckoutView.getCustomerEmail();

        if (StringUtils.isEmpty(email) || !email.equalsIgnoreCase(customerEmail)) {
            String title = null;
            String message = mStringProvider.getEmailMismatchErrorMessage();
            mCheckoutView.showErrorMessageDialog(title, message);
            mSegmentManager.trackFailedPurchase(mHold, message, AnalyticsFields.CheckoutError.FORM_VALIDATION, mIsQuickCheckout);
        }
        else {
            // Storing the email as verified first means the resubmit passes
            // verifyEmailAddressIfNeeded instead of showing the dialog again.
            mUserManager.addVerifiedEmail(email);
            onClickSubmitButton();
        }
    }

    public boolean isPaymentMethodNeeded() {
        // A null hold counts as needing payment. Examples: an in-app option with a total of 0
        // returns false, and any non-in-app option returns false whatever the total.
        return mHold == null || (mHold.getPaymentOption() == PaymentOption.IN_APP && mHold.getCalculatedTotalPrice().getValue() > 0);
    }

    public boolean isPaymentMethodAvailable() {
        return mPaymentMethod != null;
    }

    @Override
    public void onRemoveAccountCredit() {
        removeAccountCredit();
    }

    @Override
    public void onAboutDeliveryFee() {
        mCheckoutView.showAboutDeliveryFee(R.string.ticket_selection_about_concierge_title, "http://images.ticketapp.example/html/whatsthis_v230.html");

        mSegmentManager.screenViewWhatsThis(AnalyticsFields.Source.CHECKOUT);
    }

    protected abstract String generateHeaderDateString(Calendar startTime, boolean isPartTwo);

    @Override
    public void onEditPaymentMethod() {
        // The method picker is offered only when some non-card method exists; otherwise the user
        // goes straight to adding a card.
        if (mPaymentMethodsManager.availableMethodsIncludesNonCreditCard()) {
            mCheckoutView.showSelectPaymentMethodActivity();
        } else {
            mCheckoutView.showAddCreditCardActivity(AnalyticsFields.Source.CHECKOUT);
        }
    }

    @Override
    public void onAddVoucher() {
        mCheckoutView.showAddVoucherDialog();
    }

    @Override
    public void onClickTermsAndConditions() {
    }

    @Override
    public void onUserRespondedToMarketingConsentDialog(OrderBase order, boolean consented) {
    }

    @Override
    public void onUserRespondedToNotificationsDialog(boolean consented) {
    }

    @Override
    public void onFormValidationChanged(boolean valid) {
        mCheckoutView.setSubmitButtonEnabled(isValid(), null);
    }

    @Override
    public void onClickReleaseHold() {
        releaseHold();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open delivery-fee panel.
        if (mCheckoutView.hideAboutDeliveryFeeIfNeeded())
            return;

        // While this same hold is being released, back is ignored rather than offering another
        // release.
        if (mHoldManager.getHold() != null && mHold != null && mHoldManager.getHold().getId() == mHold.getId() && mHoldManager.isHoldReleasing())
            return;

        mCheckoutView.showReleaseSeatsDialog();
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // Only Google Pay card nonces are handled; other nonce types are ignored. The nonce and
        // billing postal code are stored before createOrder sends them.
        if (paymentMethodNonce instanceof GooglePaymentCardNonce) {
            GooglePaymentCardNonce googlePaymentCardNonce = (GooglePaymentCardNonce) paymentMethodNonce;
            mGooglePayNonce = googlePaymentCardNonce.getNonce();
            mGooglePayZipCode = googlePaymentCardNonce.getBillingAddress() != null ? googlePaymentCardNonce.getBillingAddress().getPostalCode() : null;
            String phoneNumber = googlePaymentCardNonce.getBillingAddress() != null ? googlePaymentCardNonce.getBillingAddress().getPhoneNumber() : null;
            createOrder();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        mCheckoutView.hideProgress();
        // A cancel is recorded as closing the Google Pay modal, and progress is hidden so the user
        // can try again.
        mSegmentManager.trackCloseThirdPartyPaymentModal(AnalyticsFields.PaymentMethod.GOOGLE_PAY, mIsQuickCheckout);
    }

    @Override
    public void onError(Exception error) {
        // A Braintree error only hides progress and records a Google Pay failure; no dialog is
        // shown.
        mCheckoutView.hideProgress();
        mSegmentManager.trackFailedPurchase(mHold, null, AnalyticsFields.CheckoutError.GOOGLE_PAY_ERROR, mIsQuickCheckout);
    }
}
