/*
 * Collects card details, either typed in or scanned with card.io, and checks them as the user
 * types, recolouring the Done button. On submit it sends two Braintree requests at once: one turns
 * the card into a nonce and one collects device data. Each callback sets its own flag and calls
 * addPaymentMethod, which posts the nonce, the customer id and the device data to the server only
 * after both flags are set. Success stores the returned credit card and closes the screen. A
 * Braintree or server error hides the progress indicator and shows a dialog, leaving the form
 * open.
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.CreditCardCountryAdapter;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.utils.ServerUtils;
import com.brironex.data.Country;
import com.brironex.data.Customer;
import com.brironex.data.payment.CreditCard;
import com.brironex.data.payment.PaymentMethod;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiPostPaymentMethod;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiPaymentMethodParser;
import com.brironex.ui.text.formatting.DateFormatWatcher;
import com.brironex.ui.text.formatting.FourDigitCardFormatWatcher;
import com.brironex.ui.text.validation.CreditCardExpirationValidator;
import com.brironex.ui.text.validation.MinLengthTextValidator;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.ValidationEditText;

import io.card.payment.CardIOActivity;

import java.io.Serializable;
import java.util.Locale;

public class AddCreditCardActivity extends ToolbarActivityBase implements View.OnClickListener, PaymentMethodNonceCreatedListener, BraintreeErrorListener, BraintreeResponseListener<String> {

    private View mScanCard;
    private ValidationEditText mNumberText;
    private ValidationEditText mExpirationDateText;
    private ValidationEditText mCvvText;
    private ValidationEditText mZipText;
    private Spinner mCountrySpinner;
    private CreditCardCountryAdapter mCountryAdapter;
    private Button mDoneButton;
    /**
     * Kept in a field so onActivityResult can detach it while writing a scanned date and attach it
     * again afterwards.
     */
    private DateFormatWatcher mDateFormatWatcher;
    /**
     * Set by onPaymentMethodNonceCreated and read by addPaymentMethod when it builds the server
     * call.
     */
    private String mPaymentNonce;
    private BraintreeFragment mBraintreeFragment;

    /**
     * These two flags are reset in createNewCreditCard and set by the two Braintree callbacks.
     * They let addPaymentMethod wait until both asynchronous results have arrived, in either
     * order.
     */
    private boolean mNonceCallFinished = false;
    private boolean mDeviceDataCallFinished = false;
    private String mDeviceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);

        // Falls back to UNKNOWN when the extra is missing or is not an AnalyticsFields.Source.
        AnalyticsFields.Source source = AnalyticsFields.Source.UNKNOWN;
        if (getIntent() != null && getIntent().hasExtra("source")) {
            Serializable s = getIntent().getSerializableExtra("source");
            if (s instanceof AnalyticsFields.Source) {
                source =  (AnalyticsFields.Source) s;
            }
        }

        SegmentManager.getInstance().screenViewAddCreditCard(source);

        mScanCard = findViewById(R.id.scan_card);
        mNumberText = (ValidationEditText) findViewById(R.id.credit_card_number);
        mExpirationDateText = (ValidationEditText)findViewById(R.id.credit_card_expiration_date);
        mCvvText = (ValidationEditText) findViewById(R.id.credit_card_cvv);
        mZipText = (ValidationEditText) findViewById(R.id.credit_card_zip);
        mCountrySpinner = (Spinner) findViewById(R.id.credit_card_country);
        mDoneButton = (Button) findViewById(R.id.credit_card_add);

        mDateFormatWatcher = new DateFormatWatcher();
        mNumberText.addTextChangedListener(new FourDigitCardFormatWatcher());
        mExpirationDateText.addTextChangedListener(mDateFormatWatcher);

        mCountryAdapter = new CreditCardCountryAdapter(this);
        mCountrySpinner.setAdapter(mCountryAdapter);
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The US row gets a numeric keyboard for the zip field; every other country gets a
                // text keyboard.
                if (position == mCountryAdapter.getPositionForCountryCode((Locale.US.getISO3Country()))) {
                    mZipText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    mZipText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Whether a zip is required depends on the selected country, so the button colour
                // is recomputed on each selection.
                invalidateDoneButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        // Preselects the device locale's country; -1 means the adapter has no row for it, so the
        // US row is used instead.
        int countryPosition = mCountryAdapter.getPositionForCountryCode(Locale.getDefault().getISO3Country());
        if (countryPosition == -1) {
            countryPosition = mCountryAdapter.getPositionForCountryCode((Locale.US.getISO3Country()));
        }
        mCountrySpinner.setSelection(countryPosition);

        mDoneButton.setOnClickListener(this);

        mScanCard.setOnClickListener(this);

        setTextValidators();

        // If the authorization is rejected, the exception is only printed and mBraintreeFragment
        // is not assigned.
        try {
            mBraintreeFragment = BraintreeFragment.newInstance(this, ServerUtils.getBraintreeAuthorization());
            mBraintreeFragment.addListener(this);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.credit_card_add:
            // The Done button stays clickable when the form is invalid, because its colour only
            // signals validity, so validity is checked again here.
            if (isFormValid()) {
                createNewCreditCard();
            } else {
                showValidationError();
            }
            break;
        case R.id.scan_card:
            Intent intent = new Intent(this, CardIOActivity.class);
            // The scanner must capture expiry, CVV and postal code, and manual entry inside the
            // scanner is turned off. The result comes back in onActivityResult under
            // CARD_RESULT_CODE.
            intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
            intent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
            intent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, true);
            intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
            startActivityForResult(intent, CARD_RESULT_CODE);
            SegmentManager.getInstance().screenViewCreditCardCamera();
            break;
        }
    }

    private void showValidationError() {
        String message;

        // An empty or valid expiry date means some other field is at fault, so the generic
        // empty-fields message is shown. Only a filled but invalid date gets the expired message.
        if (TextUtils.isEmpty(mExpirationDateText.getText().toString()) || mExpirationDateText.isValid()) {
            message = getString(R.string.credit_card_error_empty_fields);
        } else {
            message = getString(R.string.credit_card_error_expired);
        }

        DialogUtils.showMessage(this, getString(R.string.cross_app_error), message);
        SegmentManager.getInstance().trackAddCreditCard(false, null, message);
    }

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int CARD_RESULT_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CARD_RESULT_CODE) {
            // No intent or no scan result is treated as the user cancelling the scanner.
            if (intent == null || !intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                SegmentManager.getInstance().trackCreditCardCameraCancel();
                return;
            }

            //Credit card was successfully scanned, so we fill in relevant fields.
            io.card.payment.CreditCard creditCard = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            mNumberText.setText(creditCard.getFormattedCardNumber());
            if (creditCard.isExpiryValid()) {
                //Removes the text changed listener, so the text changed listener doesn't skew the input given here
                mExpirationDateText.removeTextChangedListener(mDateFormatWatcher);
                // For example, month 3 and year 2027 are written as "03/27".
                mExpirationDateText.setText(formatDate(creditCard.expiryMonth, creditCard.expiryYear));
                mExpirationDateText.addTextChangedListener(mDateFormatWatcher);
            }

            if (creditCard.cvv != null) {
                mCvvText.setText(creditCard.cvv);
            }
            if (creditCard.postalCode != null) {
                mZipText.setText(creditCard.postalCode);
            }

            SegmentManager.getInstance().trackCreditCardCameraSuccess();
        }
    }


    /**
     * Keeps only the last two digits of the year, so 2027 becomes 27; the month is zero-padded to
     * two digits.
     */
    private String formatDate(int month, int year) {
        //Formats the date properly, and only uses the last two numbers of the year, rather than all four.
        return String.format(Locale.getDefault(), "%02d/%d", month, (year % 100));
    }

    private void setTextValidators() {
        ValidationEditText.OnValidationListener validationListener = new ValidationEditText.OnValidationListener() {

            @Override
            public void onValidationChanged(ValidationEditText validationEditText, boolean isValid) {
                invalidateDoneButton();
            }

        };
        // Number, CVV and zip only need a minimum length; the expiry field has its own validator.
        // A change in any of the four fields fires the same listener, which recolours the Done
        // button.
        mNumberText.setTextValidator(new MinLengthTextValidator(15));
        mExpirationDateText.setTextValidator(new CreditCardExpirationValidator());
        mCvvText.setTextValidator(new MinLengthTextValidator(3));
        mZipText.setTextValidator(new MinLengthTextValidator(3));
        mNumberText.setOnValidationListener(validationListener);
        mExpirationDateText.setOnValidationListener(validationListener);
        mCvvText.setOnValidationListener(validationListener);
        mZipText.setOnValidationListener(validationListener);
    }

    private void invalidateDoneButton() {
        // Red when the form is valid, otherwise the disabled colour; it does not enable or disable
        // the button.
        mDoneButton.setBackgroundColor(getResources().getColor(isFormValid() ? R.color.registration_red : R.color.registration_disabled_button));
    }

    private boolean isFormValid() {
        // A zip is required for USA, GBR or CAN, or when the selected entry is null; for any other
        // country the zip field is ignored.
        Country selectedCountry = mCountryAdapter.getCountries().get(mCountrySpinner.getSelectedItemPosition());
        boolean isZipRequired = (selectedCountry == null || (selectedCountry.getThreeLetterCode().equals("USA") || selectedCountry.getThreeLetterCode().equals("GBR")
                || selectedCountry.getThreeLetterCode().equals("CAN")));

        return mNumberText.isValid()
                && mExpirationDateText.isValid()
                && mCvvText.isValid()
                && (!isZipRequired || mZipText.isValid());
    }


    /**
     * Called by both Braintree callbacks, so the first one to arrive does nothing and the second
     * sends the request. Without a logged-in customer the screen simply closes. A request already
     * in progress is not sent a second time.
     */
    private void addPaymentMethod() {
        if (mDeviceDataCallFinished && mNonceCallFinished) {
            Customer customer = UserManager.getInstance().getCustomer();
            if (customer == null) {
                finish();
                return;
            }

            if (mApiPostPaymentMethod == null || !mApiPostPaymentMethod.isInProgress()) {
                mApiPostPaymentMethod = new ApiPostPaymentMethod(mPaymentMethodCallback, mPaymentNonce, customer.getId(), mDeviceData);
                mApiPostPaymentMethod.send();
            }
        }
    }

    private void createNewCreditCard() {
        showProgress();
        String countryCode = mCountryAdapter.getCountries().get(mCountrySpinner.getSelectedItemPosition()).getThreeLetterCode();
        // Whitespace added by the formatter is removed, so "4111 1111 1111 1111" is sent as
        // "4111111111111111".
        CardBuilder cardBuilder = new CardBuilder()
                .cardNumber(mNumberText.getText().toString().replaceAll("\\s",""))
                .cvv(mCvvText.getText().toString())
                .expirationDate(mExpirationDateText.getText().toString())
                .postalCode(mZipText.getText().toString())
                .countryCode(countryCode);

        // Both flags are cleared before the new calls start, so results left over from an earlier
        // attempt cannot satisfy the check in addPaymentMethod.
        mNonceCallFinished = false;
        mDeviceDataCallFinished = false;
        // The tokenize result arrives in onPaymentMethodNonceCreated, or in onError on failure;
        // the device data arrives in onResponse.
        Card.tokenize(mBraintreeFragment, cardBuilder);
        DataCollector.collectDeviceData(mBraintreeFragment, this);
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        mNonceCallFinished = true;
        mPaymentNonce = paymentMethodNonce.getNonce();
        addPaymentMethod();
    }

    @Override
    public void onError(Exception error) {
        // Hides the spinner, tracks the error and shows the user its message.
        hideProgress();
        DialogUtils.showMessage(this, getString(R.string.cross_app_error), error.getMessage());
        SegmentManager.getInstance().trackAddCreditCard(true, null, null);
    }

    @Override
    public void onResponse(String deviceCollector) {
        // Marks the device-data half as done; the post happens here only if the nonce has already
        // arrived.
        mDeviceDataCallFinished = true;
        mDeviceData = deviceCollector;
        addPaymentMethod();
    }

    // ===========================================================
    // Server Calls
    // ===========================================================

    private ApiPostPaymentMethod mApiPostPaymentMethod;

    /**
     * On success, the payment method is saved locally only if the server returned a CreditCard,
     * under the customer id taken from the call. The screen then closes. On failure, the server's
     * title and message are shown and the form stays open so the user can try again.
     */
    private ApiCallback<ApiPaymentMethodParser> mPaymentMethodCallback = new ApiCallback<ApiPaymentMethodParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiPaymentMethodParser parser) {
            PaymentMethod paymentMethod = parser.getPaymentMethod();
            String customerId = ((ApiPostPaymentMethod)call).getCustomerId();

            if (paymentMethod instanceof CreditCard) {
                UserManager.getInstance().setCreditCard((CreditCard)paymentMethod, customerId);
            }
            SegmentManager.getInstance().trackAddCreditCard(true, parser, null);
            hideProgress();
            finish();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse errorResponse) {
            hideProgress();
            DialogUtils.showMessage(AddCreditCardActivity.this, errorResponse.getErrorTitle(), errorResponse.getErrorMessage());
            SegmentManager.getInstance().trackAddCreditCard(true, errorResponse, null);
        }
    };
}
