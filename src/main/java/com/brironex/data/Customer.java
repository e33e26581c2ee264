/*
 * Holds a customer's profile, contact details, payment card, rewards and credit, built either from
 * explicit values or from a JSON object. The JSON constructor fills absent names and email with
 * empty strings, other absent text and objects with null, and the home location with 1. After
 * delegating, it adds verified emails, traits and auth types. Most fields are final: the payment
 * card and the traits can be replaced, and verified emails grow through addVerifiedEmail.
 * Analytics receives only the customer id.
 */
package com.brironex.data;

import com.brironex.data.membership.RewardsTier;
import com.brironex.data.payment.CreditCard;
import com.brironex.data.utils.JSONExtensionsKt;
import com.brironex.data.utils.JsonUtils;

import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer, from the customer call or from what was saved of it.
 */
public class Customer implements AnalyticsClass {
    private final String mId;
    private final String mFirstName;
    private final String mLastName;
    private final String mEmail;
    private final String mCountryCode;
    private final String mPhone;
    private final String mFacebookId;
    private final String mGoogleId;
    private final int mHomeLocationId;
    private final PrivacyLaw mPrivacyLaw;
    private final MarketingConsentStatus mMarketingEmailConsent;
    private final boolean mCanReceiveSms;
    /**
     * Not final, so setPaymentMethod can replace the card after construction.
     */
    private CreditCard mCreditCard;
    private final RewardsBalance mRewardsBalance;
    private final RewardsTier mCurrentRewardsTier;
    private final Price mCredit;
    private final String mDateCreatedTimestamp;
    private final String mProfileImageUrl;
    private final List<CustomerExternalLoyaltyProgram> mExternalLoyaltyPrograms;
    /**
     * Filled only by the JSON constructor and addVerifiedEmail; a customer made from explicit
     * values starts with an empty list.
     */
    private final List<String> mVerifiedEmails = new ArrayList<>();
    /**
     * Holds the entries of the authTypes array; it stays empty for a customer made from explicit
     * values.
     */
    private final List<String> mAuthType = new ArrayList<>();
    private CustomerTraits mCustomerTraits;

    /** Throws IllegalArgumentException without an id. */
    public Customer(String id, String firstName, String lastName, String email, String countryCode,
                    String phone, String facebookId, String googleId, int homeLocationId,
                    PrivacyLaw privacyLaw, MarketingConsentStatus marketingEmailConsent, boolean canReceiveSms,
                    CreditCard creditCard, RewardsBalance rewardsBalance, RewardsTier currentRewardsTier, Price credit,
                    String dateCreatedTimestamp, String profileImageUrl, List<CustomerExternalLoyaltyProgram> externalLoyaltyPrograms) {
        // An empty id is rejected as well as a null one, so every constructed customer has a
        // non-empty id.
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("A customer needs an id");
        mId = id;
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
        mCountryCode = countryCode;
        mPhone = phone;
        mFacebookId = facebookId;
        mGoogleId = googleId;
        mHomeLocationId = homeLocationId;
        mPrivacyLaw = privacyLaw;
        mMarketingEmailConsent = marketingEmailConsent;
        mCanReceiveSms = canReceiveSms;
        mCreditCard = creditCard;
        mRewardsBalance = rewardsBalance;
        mCurrentRewardsTier = currentRewardsTier;
        mCredit = credit;
        mDateCreatedTimestamp = dateCreatedTimestamp;
        mProfileImageUrl = profileImageUrl;
        mExternalLoyaltyPrograms = externalLoyaltyPrograms;
    }

    public Customer(JSONObject json) throws JSONException {
        // getString throws JSONException when the id is missing, while a present but empty id
        // reaches the explicit constructor and throws IllegalArgumentException. Each nested object
        // is parsed only when optJSONObject finds an object under its key; otherwise that field is
        // null.
        this(json.getString("id"), json.optString("firstName", ""), json.optString("lastName", ""), json.optString("email", ""),
                JsonUtils.optString(json, "countryCode", null), JsonUtils.optString(json, "phone", null),
                JsonUtils.optString(json, "facebookId", null), JsonUtils.optString(json, "googleId", null),
                json.optInt("homeLocationId", 1), PrivacyLaw.fromString(JsonUtils.optString(json, "privacyLaw", null)),
                MarketingConsentStatus.fromString(JsonUtils.optString(json, "marketingEmailConsent", null)),
                json.optBoolean("canReceiveSms", false),
                json.optJSONObject("creditCard") == null ? null : new CreditCard(json.getJSONObject("creditCard")),
                json.optJSONObject("rewardsBalance") == null ? null : new RewardsBalance(json.getJSONObject("rewardsBalance")),
                json.optJSONObject("rewardsTier") == null ? null : new RewardsTier(json.getJSONObject("rewardsTier")),
                json.optJSONObject("credit") == null ? null : new Price(json.getJSONObject("credit")),
                JsonUtils.optString(json, "dateCreated", null), JsonUtils.optString(json, "profileImageUrl", null),
                JSONExtensionsKt.toTypeList(json.optJSONArray("externalLoyaltyPrograms"), CustomerExternalLoyaltyProgram::new));
        // The a != null test sits in the loop condition, so a missing array skips the loop and
        // leaves the list empty.
        JSONArray a = json.optJSONArray("verifiedEmails");
        for (int i = 0; a != null && i < a.length(); i++) mVerifiedEmails.add(a.getString(i));
        // Traits and the two lists are set after this(...), because Java requires the delegating
        // call to come first; this is also why the traits field is not final.
        JSONObject traits = json.optJSONObject("traits");
        mCustomerTraits = traits == null ? null : new CustomerTraits(traits);
        a = json.optJSONArray("authTypes");
        for (int i = 0; a != null && i < a.length(); i++) mAuthType.add(a.getString(i));
    }

    public String getId() { return mId; }
    public String getFirstName() { return mFirstName; }
    public String getLastName() { return mLastName; }
    /**
     * Trimming removes the joining space when one part is empty: a first name of "Ann" and an
     * empty last name give "Ann", not "Ann ".
     */
    public String getFullName() { return (mFirstName + " " + mLastName).trim(); }
    public String getEmail() { return mEmail; }
    public String getCountryCode() { return mCountryCode; }
    public String getPhone() { return mPhone; }
    public String getFacebookId() { return mFacebookId; }
    public String getGoogleId() { return mGoogleId; }
    public int getHomeLocationId() { return mHomeLocationId; }
    public PrivacyLaw getPrivacyLaw() { return mPrivacyLaw; }
    public MarketingConsentStatus getMarketingEmailConsent() { return mMarketingEmailConsent; }
    public boolean getCanReceiveSms() { return mCanReceiveSms; }
    public CreditCard getCreditCard() { return mCreditCard; }
    /**
     * Returns the same card as getCreditCard; setPaymentMethod replaces the card that both methods
     * return.
     */
    public CreditCard getPaymentMethod() { return mCreditCard; }
    public void setPaymentMethod(CreditCard creditCard) { mCreditCard = creditCard; }
    public RewardsBalance getRewardsBalance() { return mRewardsBalance; }
    public RewardsTier getCurrentRewardsTier() { return mCurrentRewardsTier; }
    public Price getCredit() { return mCredit; }
    public String getDateCreatedTimestamp() { return mDateCreatedTimestamp; }
    public String getProfileImageUrl() { return mProfileImageUrl; }
    public List<CustomerExternalLoyaltyProgram> getExternalLoyaltyPrograms() { return mExternalLoyaltyPrograms; }
    public List<String> getAuthType() { return mAuthType; }
    public CustomerTraits getCustomerTraits() { return mCustomerTraits; }
    public void setCustomerTraits(CustomerTraits customerTraits) { mCustomerTraits = customerTraits; }

    @Override
    public Properties getAnalyticsProperties() {
        // Only the id is sent; names, email and phone are not included.
        return new Properties().putValue("customer_id", mId);
    }

    /** The phone with "+" and its country code in front (e.g. "+1 2125550100"), or null without a phone. */
    public String getFullPhone() {
        // Without a country code the bare phone is returned; with code "1" and phone "2125550100"
        // the result is "+1 2125550100".
        return mPhone == null ? null : (mCountryCode == null ? mPhone : "+" + mCountryCode + " " + mPhone);
    }

    /**
     * Appends without looking for an existing entry; verifiedEmailsContains compares ignoring
     * case.
     */
    public void addVerifiedEmail(String email) {
        mVerifiedEmails.add(email);
    }

    /**
     * Matches ignoring case, so upper-case and lower-case forms of one address count as equal; a
     * null argument matches nothing, since equalsIgnoreCase returns false for null.
     */
    public boolean verifiedEmailsContains(String email) {
        for (String verified : mVerifiedEmails) {
            if (verified.equalsIgnoreCase(email)) return true;
        }
        return false;
    }
}
