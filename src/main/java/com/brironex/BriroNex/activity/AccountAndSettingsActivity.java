/*
 * Shows and edits the signed-in customer's account: name, email, phone, password, saved card, home
 * city, account credit and privacy consent. When nobody is signed in it shows a settings-only view
 * with log-in and sign-up entry points instead. Each resume shows the customer cached in
 * UserManager right away and also asks UserManager for a refresh. Name, email, phone and password
 * edits go through dialogs that call UserManager.changeDetails, and their results come back
 * through mUserListener. Home-city changes and card removal send their own API calls, with
 * callbacks held as fields. Every request shows progress first, and its callback hides it.
 */
package com.brironex.BriroNex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields.MarketingConsentContext;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants;
import com.brironex.BriroNex.helpers.MarketingConsentDialogHelper;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.CurrencyConversion;
import com.brironex.data.Customer;
import com.brironex.data.MarketingConsentStatus;
import com.brironex.data.Price;
import com.brironex.data.contentful.Location;
import com.brironex.data.payment.CreditCard;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiDeletePaymentMethod;
import com.brironex.server.api.call.ApiGetCurrencyConversion;
import com.brironex.server.api.call.ApiPatchCustomer;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiCurrencyConversionParser;
import com.brironex.server.api.response.parser.ApiCustomerParser;
import com.brironex.server.api.response.parser.ApiNullParser;
import com.brironex.ui.text.validation.EmailTextValidator;
import com.brironex.ui.text.validation.MinLengthTextValidator;
import com.brironex.ui.text.validation.PasswordTextValidator;
import com.brironex.ui.text.validation.TextValidator;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.ValidationEditText;
import com.brironex.ui.view.checkout.CreditCardView;
import com.brironex.ui.view.dialogs.CurrencyConversionDialog;

import java.util.Currency;
import java.util.Locale;

/**
 * Receives every row tap through onClick, dispatched by view id, and card-removal taps through the
 * CreditCardView.Listener callback.
 */
public class AccountAndSettingsActivity extends ToolbarActivityBase implements View.OnClickListener, CreditCardView.Listener {

    /**
     * Tags the location-switcher launch so onActivityResult can recognise the chosen home city
     * among other results.
     */
    private static final int REQUEST_CODE_BILLING_COUNTRY_PICKER = 150;

    private Toolbar mToolbar;

    /**
     * Exactly one of these two sections is visible at a time; updateViews picks which one from the
     * logged-in state.
     */
    private View mLoggedInSection;
    private View mLoggedOutSection;

    private View mAccountCreditContainer;
    private View mPrivacySettingsContainer;
    /**
     * These three phone views and mPhoneValue are toggled together by updatePhoneSection. They use
     * INVISIBLE, not GONE, so the row keeps its layout space whichever state it is in.
     */
    private View mAddPhoneNumber;
    private View mPhoneLabel;
    private View mChangePhone;

    private TextView mNameValue;
    private TextView mEmailValue;
    private TextView mPhoneValue;
    private TextView mAccountCreditValue;
    private CreditCardView mCreditCardView;
    private TextView mHomeCityLabel;
    private TextView mPrivacyRightLabel;

    /**
     * Rebuilt for every home-location patch; its result is handled by mPatchCustomerCallback.
     */
    private ApiPatchCustomer mApiPatchCustomer;
    /**
     * Kept so changeHomeLocation can see whether a conversion request is still in progress and
     * avoid sending a second one.
     */
    private ApiGetCurrencyConversion mApiGetConversion;

    /**
     * Kept so that a successful patch in mPatchCustomerCallback can cancel the dialog still on
     * screen.
     */
    CurrencyConversionDialog mCurrencyConversionDialog;

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so an
     * unreferenced anonymous listener could be collected and stop firing. It reacts only to the
     * push-notification key; changes to any other key are ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            String pushNotificationKey = getString(R.string.pref_notifications);
            if (key.equals(pushNotificationKey)) {
                // A missing value reads as false, so a removed setting is tracked as a denial.
                if (prefs.getBoolean(pushNotificationKey, false)) {
                    SegmentManager.getInstance().trackAllowPush(Source.ACCOUNT_SETTINGS);
                } else {
                    SegmentManager.getInstance().trackDenyPush(Source.ACCOUNT_SETTINGS);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_settings);

        mToolbar = findViewById(R.id.toolbar);

        mLoggedInSection = findViewById(R.id.logged_in_section);
        mLoggedOutSection = findViewById(R.id.logged_out_section);

        mAccountCreditContainer = findViewById(R.id.account_credit_container);
        mPrivacySettingsContainer = findViewById(R.id.privacy_settings_container);
        mAddPhoneNumber = findViewById(R.id.add_phone_number);
        mPhoneLabel = findViewById(R.id.phone_label);
        mChangePhone = findViewById(R.id.change_phone);

        mNameValue = findViewById(R.id.name_value);
        mEmailValue = findViewById(R.id.email_value);
        mPhoneValue = findViewById(R.id.phone_value);
        mAccountCreditValue = findViewById(R.id.account_credit_value);
        mCreditCardView = findViewById(R.id.credit_card);
        mHomeCityLabel = findViewById(R.id.home_city_label);
        mPrivacyRightLabel = findViewById(R.id.privacy_right_label);

        // Makes the card view removable and points its listener here, so a remove tap arrives in
        // onRemoveCreditCardClick.
        mCreditCardView.setRemovable(true);
        mCreditCardView.setListener(this);

        //Listeners
        findViewById(R.id.change_name).setOnClickListener(this);
        findViewById(R.id.change_email).setOnClickListener(this);
        findViewById(R.id.phone_view).setOnClickListener(this);
        findViewById(R.id.change_password).setOnClickListener(this);
        // The card view is also a click target; onClick opens the add-card screen only when no
        // card is saved.
        findViewById(R.id.credit_card).setOnClickListener(this);
        findViewById(R.id.change_home_city).setOnClickListener(this);
        findViewById(R.id.log_in).setOnClickListener(this);
        findViewById(R.id.sign_up).setOnClickListener(this);
        findViewById(R.id.terms_of_use).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.marketing_email_consent).setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so tracking covers the activity's whole
        // lifetime, not just while it is resumed.
        PreferenceManager.getDefaultSharedPreferences(this)
                         .registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);

        ((TextView)findViewById(R.id.home_city_description)).setText(R.string.account_home_city_description);

        // Posted, not called directly, so the scroll to the top runs after the first layout, when
        // the scroll view has content to position.
        final ScrollView scroll = findViewById(R.id.scrollview);
        scroll.post(new Runnable() {
            public void run() { scroll.scrollTo(0, 0); }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no preference change is tracked once
        // teardown begins.
        PreferenceManager.getDefaultSharedPreferences(this)
                         .unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so user-update callbacks reach this screen only while
        // it is in the foreground.
        UserManager.getInstance().addListener(mUserListener);
        // Renders the sections from cached state first. updateCustomer then requests fresh data,
        // which arrives later through mUserListener.onUserUpdateSuccess, while setCustomerFields
        // fills the fields from the cache right now.
        updateViews();
        UserManager.getInstance().updateCustomer(false);
        setCustomerFields();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserManager.getInstance().removeListener(mUserListener);
    }

    /**
     * Chooses the title and section from the logged-in flag, and refreshes the privacy section on
     * both paths.
     */
    private void updateViews() {
        boolean loggedIn = UserManager.getInstance().isLoggedIn();
        updatePrivacySection();

        if (loggedIn) {
            mToolbar.setTitle(getString(R.string.account_and_settings_toolbar_title));
            // Logging out closes the screen instead of switching it to the logged-out section.
            mToolbar.setRightButton(getString(R.string.account_log_out), v -> {
                UserManager.getInstance().logout();
                finish();
            });
            mLoggedInSection.setVisibility(View.VISIBLE);
            mLoggedOutSection.setVisibility(View.GONE);
        } else {
            mToolbar.setTitle(getString(R.string.account_just_settings_toolbar_title));
            mLoggedInSection.setVisibility(View.GONE);
            mLoggedOutSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The privacy container is hidden when there is no customer, no privacy law, or the law does
     * not ask for the setting on this page. The sign-up prompt label shows unless consent is
     * GRANTED, so both a null status and an undetermined status show the prompt.
     */
    private void updatePrivacySection() {
        Customer customer = UserManager.getInstance().getCustomer();
        boolean isHidden = customer == null ||
                           customer.getPrivacyLaw() == null ||
                           !customer.getPrivacyLaw().showPrivacySettingOnAccountPage();
        mPrivacySettingsContainer.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        boolean updatedMarketingPreferences = (customer != null &&
                                               customer.getMarketingEmailConsent() != null &&
                                               customer.getMarketingEmailConsent() == MarketingConsentStatus.GRANTED);
        if (updatedMarketingPreferences) {
            mPrivacyRightLabel.setText("");
        } else {
            mPrivacyRightLabel.setText(R.string.account_privacy_sign_up);
        }
    }

    /**
     * Fills the visible fields from the cached customer. With no customer every field keeps its
     * previous text, but the phone row visibility is still updated.
     */
    private void setCustomerFields() {
        Customer customer = UserManager.getInstance().getCustomer();
        if (customer != null) {
            String email = customer.getEmail();
            String phone = customer.getFullPhone();

            mNameValue.setText(getString(R.string.account_name, customer.getFirstName(), customer.getLastName()));
            mEmailValue.setText(email == null ? "" : email);
            mPhoneValue.setText(phone == null ? "" : phone);

            Price credit = customer.getCredit();
            // Credit is shown only when positive. For example, a value of 0 hides the row, while a
            // value of 5 shows its display string with its currency code.
            if (credit == null || credit.getValue() <= 0) {
                mAccountCreditContainer.setVisibility(View.GONE);
            } else {
                mAccountCreditValue.setText(getString(R.string.account_credit, credit.getDisplayString(),
                        credit.getCurrency()));
                mAccountCreditContainer.setVisibility(View.VISIBLE);
            }

            Location location = LocationsManager.getInstance()
                                                .getLocationForId(customer.getHomeLocationId());
            // When the home location id is not known to LocationsManager, the label keeps whatever
            // text it had before.
            if (location != null) {
                mHomeCityLabel.setText(getString(R.string.account_home_city_label, location.getName(), location.getCurrencyCode()));
            }

            mCreditCardView.setCreditCard(customer.getCreditCard());
        }
        updatePhoneSection();
    }

    /**
     * A phone counts as present only when it is non-null and non-empty, so an empty string shows
     * the add-phone prompt, as null does.
     */
    private void updatePhoneSection() {
        Customer customer = UserManager.getInstance().getCustomer();
        String phoneNumber = customer != null ? customer.getFullPhone() : null;
        boolean phoneNumberExists = phoneNumber != null && !phoneNumber.isEmpty();

        mAddPhoneNumber.setVisibility(phoneNumberExists ? View.INVISIBLE : View.VISIBLE);
        mPhoneLabel.setVisibility(phoneNumberExists ? View.VISIBLE : View.INVISIBLE);
        mPhoneValue.setVisibility(phoneNumberExists ? View.VISIBLE : View.INVISIBLE);
        mChangePhone.setVisibility(phoneNumberExists ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reads the cached customer without a null check, so it needs a logged-in customer. The
     * current names are set as hints, not text, so the user has to type both names in full.
     */
    private void showChangeNameDialog() {
        final Customer customer = UserManager.getInstance().getCustomer();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogRed);
        dialogBuilder.setTitle(R.string.account_change_name);
        dialogBuilder.setMessage(R.string.account_enter_name);

        @SuppressLint("InflateParams") View v = LayoutInflater.from(this).inflate(R.layout.dialog_text_input_two_fields, null, false);

        final ValidationEditText firstNameText = v.findViewById(R.id.edit_text_top);
        // Requires at least one character, so a blank field fails isValid.
        firstNameText.setTextValidator(new MinLengthTextValidator(1));
        firstNameText.setHint(customer.getFirstName());
        firstNameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        final ValidationEditText lastNameText = v.findViewById(R.id.edit_text_bottom);
        lastNameText.setTextValidator(new MinLengthTextValidator(1));
        lastNameText.setHint(customer.getLastName());
        lastNameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        dialogBuilder.setView(v);

        dialogBuilder.setPositiveButton(R.string.cross_app_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog closes on any button tap, so on invalid input the dialog is already
                // gone when the error appears, and the typed text is lost.
                if (firstNameText.isValid() && lastNameText.isValid()) {
                    showProgress();
                    // Only the two name slots are filled, and the remaining arguments are null.
                    // The outcome arrives through mUserListener, which also hides the progress.
                    UserManager.getInstance().changeDetails(firstNameText.getText().toString(), lastNameText.getText().toString(), null, null, null, null);
                } else {
                    DialogUtils.showErrorMessage(AccountAndSettingsActivity.this,
                            getString(R.string.account_error_enter_a_name));
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.cross_app_cancel, null);

        final Dialog dialog = dialogBuilder.create();
        // The window exists once create() has run, so the keyboard mode can be set before show and
        // the keyboard opens with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void showChangeEmailDialog() {
        final Customer customer = UserManager.getInstance().getCustomer();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogRed);
        dialogBuilder.setTitle(R.string.account_update_email);
        dialogBuilder.setMessage(R.string.account_enter_email);

        @SuppressLint("InflateParams") View v = LayoutInflater.from(this).inflate(R.layout.dialog_text_input, null, false);

        final ValidationEditText emailText = v.findViewById(R.id.edit_text);
        emailText.setTextValidator(new EmailTextValidator());
        // Same pattern as the name dialog: the current email is only a hint, and
        // EmailTextValidator decides whether the typed text is accepted.
        emailText.setHint(customer.getEmail());
        emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        dialogBuilder.setView(v);

        dialogBuilder.setPositiveButton(R.string.cross_app_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (emailText.isValid()) {
                    showProgress();
                    UserManager.getInstance().changeDetails(null, null, emailText.getText().toString(), null, null, null);
                } else {
                    DialogUtils.showErrorMessage(AccountAndSettingsActivity.this,
                            getString(R.string.registration_error_enter_valid_email));
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.cross_app_cancel, null);

        final Dialog dialog = dialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Takes the dialling region from the home location's locale when that location is known, and
     * falls back to the device's default locale otherwise.
     */
    private void showChangePhoneDialog() {
        final Customer customer = UserManager.getInstance().getCustomer();
        Location homeLocation = LocationsManager
                .getInstance()
                .getLocationForId(customer.getHomeLocationId());
        Locale localeInfo = homeLocation != null ? homeLocation.getLocale() : Locale.getDefault();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogRed);
        dialogBuilder.setTitle(R.string.account_change_phone);
        dialogBuilder.setMessage(R.string.account_enter_phone);

        @SuppressLint("InflateParams") View v = LayoutInflater.from(this).inflate(R.layout.dialog_text_input, null, false);

        final ValidationEditText phoneText = v.findViewById(R.id.edit_text);
        // libphonenumber returns 0 for an unknown region, and then no prefix is prefilled. For a
        // locale with country "GB" it returns 44, which is inserted through the country-code
        // string resource.
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(localeInfo.getCountry());
        if (countryCode != 0) {
            phoneText.setText(getString(R.string.cross_app_phone_country_code, countryCode));
        }
        // Puts the cursor after any prefilled prefix so typing continues from there.
        phoneText.setSelection(phoneText.getText().length());
        phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        dialogBuilder.setView(v);

        dialogBuilder.setPositiveButton(R.string.cross_app_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //validate phone number
                PhoneNumber phoneNumber = null;
                try {
                    // With a null default region, parse accepts only numbers written in
                    // international form with a leading plus sign. Anything else throws, leaves
                    // phoneNumber null and leads to the error message.
                    phoneNumber = PhoneNumberUtil.getInstance().parse(phoneText.getText().toString(), null);
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }
                // isPossibleNumber checks only whether the length is plausible for the country
                // code. The text sent is the field's formatted text as typed, not the parsed
                // number.
                if (phoneNumber != null && PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber)) {
                    showProgress();
                    UserManager.getInstance().changeDetails(null, null, null, phoneText.getText().toString(), null, null);
                } else {
                    DialogUtils.showErrorMessage(AccountAndSettingsActivity.this,
                            getString(R.string.account_error_enter_phone));
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.cross_app_cancel, null);

        final Dialog dialog = dialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * The current password needs at least one character, and the new one must pass
     * PasswordTextValidator. Both are sent together through changeDetails.
     */
    private void showChangePasswordDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogRed);
        dialogBuilder.setTitle(R.string.account_change_password);

        @SuppressLint("InflateParams") View v = LayoutInflater.from(this).inflate(R.layout.dialog_text_input_two_fields, null, false);

        final ValidationEditText passwordText = v.findViewById(R.id.edit_text_top);
        passwordText.setHint(R.string.account_current_password);
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordText.setTextValidator(new MinLengthTextValidator(1));

        final ValidationEditText newPasswordText = v.findViewById(R.id.edit_text_bottom);
        newPasswordText.setTextValidator(new PasswordTextValidator());
        newPasswordText.setHint(R.string.account_new_password);
        newPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        dialogBuilder.setView(v);

        dialogBuilder.setPositiveButton(R.string.cross_app_done, (dialog, which) -> {
            // Only the new password is checked here, because the button stays disabled until the
            // current-password field is valid.
            if (newPasswordText.isValid()) {
                showProgress();
                UserManager.getInstance().changeDetails(null, null, null, null,
                                                        passwordText.getText().toString(),
                                                        newPasswordText.getText().toString());
            } else {
                TextValidator validator = newPasswordText.getTextValidator();
                // An error is shown only when the validator is a MinLengthTextValidator, quoting
                // its minimum length. Any other validator type fails with no message.
                if (validator instanceof MinLengthTextValidator) {
                    DialogUtils.showErrorMessage(this, getString(
                            R.string.registration_error_password_length,
                            ((MinLengthTextValidator) validator).getMinLength()));
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.cross_app_cancel, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // AlertDialog creates its buttons only when shown, so getButton is called after show and
        // can still return null.
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setEnabled(false);
        }
        // Enables the Done button on the current password's validity alone, each time that field
        // revalidates.
        passwordText.setOnValidationListener((editText, isValid) -> {
            if (positiveButton != null) {
                positiveButton.setEnabled(isValid);
            }
        });
    }

    /**
     * Sends the new home location id straight away unless the change would move positive credit
     * into another currency. For example, with credit 10, a current locale using GBP and a new one
     * using EUR, a conversion is fetched and confirmed first. A move between two GBP locales, or a
     * credit of 0, patches directly.
     */
    private void changeHomeLocation(final Location newLocation) {
        Customer customer = UserManager.getInstance().getCustomer();
        Price credit = customer.getCredit();
        // If credit is zero, don't show currency dialog
        if (credit != null && credit.getValue() > 0) {
            Location currentLocation = LocationsManager.getInstance()
                                                       .getLocationForId(customer.getHomeLocationId());
            // The current currency is null when the current home location is not found. That skips
            // the conversion and falls through to the direct patch.
            Currency currentCurrency =
                currentLocation != null ? Currency.getInstance(currentLocation.getLocale()) : null;
            final Currency newCurrency = Currency.getInstance(newLocation.getLocale());
            // If currency is the same following a home location change, don't show currency dialog
            if (currentCurrency != null && newCurrency != null && !currentCurrency.equals(newCurrency)) {
                // The following callback is called by mApiGetConversion.send() below.
                mCurrencyConversionCallback = new ApiCallback<ApiCurrencyConversionParser>() {
                    @Override
                    public void onSuccess(
                        ServerCallBase call,
                        ApiCurrencyConversionParser parser) {
                        hideProgress();
                        showCurrencyConversionDialog(parser.getCurrencyConversion(),
                                                     currentCurrency,
                                                     newCurrency,
                                                     newLocation.getId());
                    }

                    @Override
                    public void onFail(ServerCallBase call, ServerResponse response) {
                        hideProgress();
                        DialogUtils.showErrorMessage(AccountAndSettingsActivity.this, response);
                    }
                };
                // While an earlier conversion request is still in progress no new one is sent. The
                // method still returns, so no direct patch is sent either.
                if (mApiGetConversion == null || !mApiGetConversion.isInProgress()) {
                    mApiGetConversion = new ApiGetCurrencyConversion(mCurrencyConversionCallback, newLocation.getId());
                    showProgress();
                    mApiGetConversion.send();
                }
                return;
            }
        }
        // The direct patch sets only the location id and leaves the other arguments null.
        mApiPatchCustomer =
            new ApiPatchCustomer(mPatchCustomerCallback, null, null, null, null,
                newLocation.getId(), null, null, null);
        showProgress();
        mApiPatchCustomer.send();
    }

    /**
     * Shows the conversion for the user to accept. Accepting sends the patch carrying both the new
     * location id and the conversion's id, and the dialog is cancelled later by
     * mPatchCustomerCallback on success.
     */
    private void showCurrencyConversionDialog(CurrencyConversion currencyConversion,
                                              Currency currentCurrency,
                                              Currency newCurrency,
                                              final int newLocationId) {
        mCurrencyConversionDialog =
            new CurrencyConversionDialog(
                this,
                currencyConversion,
                currentCurrency,
                newCurrency,
                new CurrencyConversionDialog.Listener() {
                    @Override
                    public void onConversionConfirmed() {
                        showProgress();
                        // Once the user hits accept, send the ApiPatchCustomer with
                        // the following mPatchCustomerCallback.
                        mApiPatchCustomer =
                            new ApiPatchCustomer(
                                mPatchCustomerCallback, null, null, null, null, newLocationId,
                                null, null, currencyConversion.getId());
                        mApiPatchCustomer.send();
                    }
                });
        mCurrencyConversionDialog.show();
    }

    ApiCallback<ApiCurrencyConversionParser> mCurrencyConversionCallback;

    /**
     * Handles both kinds of home-location patch. On success it closes any conversion dialog,
     * stores the returned customer in UserManager and redraws the fields from it.
     */
    private ApiCallback<ApiCustomerParser> mPatchCustomerCallback = new ApiCallback<ApiCustomerParser>() {

        @Override
        public void onSuccess(ServerCallBase call, ApiCustomerParser parser) {
            hideProgress();
            // Cancel the conversion dialog, if it is present
            if (mCurrencyConversionDialog != null) {
                mCurrencyConversionDialog.cancel();
            }
            // Stored before setCustomerFields because that method reads the customer back from
            // UserManager, not from the parser.
            UserManager.getInstance().setCustomer(parser.getCustomer());
            setCustomerFields();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            hideProgress();
            DialogUtils.showErrorMessage(AccountAndSettingsActivity.this, response);
        }
    };

    /**
     * Receives the outcomes of changeDetails and of the refresh started in onResume. The privacy
     * section is refreshed here too, because setCustomerFields does not update it.
     */
    private SimpleUserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserUpdateSuccess(Customer customer) {
            hideProgress();
            setCustomerFields();
            updatePrivacySection();
        }

        @Override
        public void onUserUpdateFail(ServerResponse serverResponse) {
            hideProgress();
            DialogUtils.showErrorMessage(AccountAndSettingsActivity.this, serverResponse);
        }

        @Override
        public void onPaymentMethodUpdate(CreditCard card) {
            // Card changes reported by UserManager update only the card view, leaving the other
            // fields alone.
            mCreditCardView.setCreditCard(card);
        }
    };

    //credit card
    @Override
    public void onRemoveCreditCardClick() {
        // After confirmation it reads the cached customer again and sends the delete only if a
        // card is still stored, using that card's id. When the card is already gone, nothing is
        // sent and no progress is shown.
        DialogUtils.showOkCancelMessage(this, getString(R.string.account_remove_credit_card_title), getString(R.string.account_remove_credit_card_message), getString(R.string.account_confirm_remove_credit_card),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Customer user = UserManager.getInstance().getCustomer();
                        if (user != null && user.getCreditCard() != null) {

                            int cardId = user.getCreditCard().getId();
                            showProgress();
                            new ApiDeletePaymentMethod(mDeletePaymentCallback, cardId).send();
                        }

                    }
                }, getString(R.string.cross_app_cancel), null);
    }

    private ApiCallback<ApiNullParser> mDeletePaymentCallback = new ApiCallback<ApiNullParser>() {

        @Override
        public void onSuccess(ServerCallBase call, ApiNullParser parser) {
            // Takes the id from the completed call itself, so UserManager removes exactly the card
            // the request deleted, even if the cached card changed meanwhile.
            int cardId = ((ApiDeletePaymentMethod) call).getPaymentMethodId();
            UserManager.getInstance().removePaymentMethod(cardId);
            hideProgress();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            hideProgress();
            DialogUtils.showErrorMessage(AccountAndSettingsActivity.this, response);
        }
    };

    @Override
    public void onClick(View v) {
        // Each case handles one of the views registered in onCreate; ids that match no case are
        // ignored.
        switch (v.getId()) {
            case R.id.change_name:
                showChangeNameDialog();
                break;
            case R.id.phone_view:
                showChangePhoneDialog();
                break;
            case R.id.change_email:
                showChangeEmailDialog();
                break;
            case R.id.change_password:
                showChangePasswordDialog();
                break;
            case R.id.credit_card:
                Customer user = UserManager.getInstance().getCustomer();
                // A tap on a saved card does nothing here; only an existing customer with no card
                // is sent to the add-card screen.
                if (user != null && user.getCreditCard() == null) {
                    Intent addCardIntent = new Intent(this, AddCreditCardActivity.class);
                    addCardIntent.putExtra("source", Source.ACCOUNT_SETTINGS);
                    startActivity(addCardIntent);
                }
                break;
            case R.id.change_home_city:
                //show location switcher
                Intent locationPickerIntent = new Intent(this, LocationSwitcherActivity.class);
                locationPickerIntent.putExtra("state", LocationSwitcherActivity.State.CHANGE_HOME_LOCATION);
                // Dereferences the cached customer, so this row needs a logged-in customer. The
                // chosen location returns through onActivityResult under the request code.
                locationPickerIntent.putExtra("highlighted_location_id", UserManager.getInstance().getCustomer().getHomeLocationId());
                startActivityForResult(locationPickerIntent, REQUEST_CODE_BILLING_COUNTRY_PICKER);
                break;
            case R.id.log_in:
                signUpLogIn(false);
                break;
            case R.id.sign_up:
                signUpLogIn(true);
                break;
            case R.id.terms_of_use:
                openTerms();
                break;
            case R.id.privacy_policy:
                openPrivacyPolicy();
                break;
            case R.id.marketing_email_consent:
                openMarketingEmailConsent();
                break;
        }
    }

    /**
     * Does nothing without a customer. An UNDETERMINED status goes to the consent dialog helper,
     * and every other status, including null, opens the consent screen.
     */
    private void openMarketingEmailConsent() {
        Customer customer = UserManager.getInstance().getCustomer();
        if (customer == null) {
            return;
        }
        if (customer.getMarketingEmailConsent() == MarketingConsentStatus.UNDETERMINED) {
            MarketingConsentDialogHelper.showIfNeeded(
                    this,
                    customer.getPrivacyLaw(),
                    MarketingConsentContext.ACCOUNT_SETTINGS);
        } else {
            Intent intent = new Intent(this, MarketingEmailConsentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The flag chooses between the sign-up and log-in forms, and both are tagged with the
     * account-settings source.
     */
    private void signUpLogIn(boolean signUp) {
        Intent intent = RegistrationActivity.newInstance(
            this,
            Source.ACCOUNT_SETTINGS,
            signUp,
            false);
        startActivity(intent);
    }

    private void openTerms() {
        // The terms URL depends on the location from getPrivacyAndTermsLocation, and so does the
        // privacy URL below.
        String url = PrivacyAndTermsConstants.getTermsUrl(getPrivacyAndTermsLocation());
        openWebView(url);
    }

    private void openPrivacyPolicy() {
        String url = PrivacyAndTermsConstants.getPrivacyPolicyUrl(getPrivacyAndTermsLocation());
        openWebView(url);
    }

    /**
     * Uses the customer's home location when a customer is cached, otherwise the current location.
     * The result is null when the home location id is not known.
     */
    private Location getPrivacyAndTermsLocation () {
        if (UserManager.getInstance().getCustomer() != null) {
            int homeLocationId = UserManager.getInstance().getCustomer().getHomeLocationId();
            return LocationsManager.getInstance().getLocationForId(homeLocationId);
        } else {
            return LocationsManager.getInstance().getCurrentLocation();
        }
    }

    private void openWebView (String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity reads the page address under this extra key.
        intent.putExtra("arg_url", url);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a confirmed result from the location picker is handled; a cancelled pick changes
        // nothing. A result without the extra yields id -1, which is passed on to
        // getLocationForId.
        if (requestCode == REQUEST_CODE_BILLING_COUNTRY_PICKER && resultCode == RESULT_OK) {
            int id = intent.getIntExtra("chosen_location", -1);
            Location selectedLocation = LocationsManager.getInstance().getLocationForId(id);
            changeHomeLocation(selectedLocation);
        }
    }

}
