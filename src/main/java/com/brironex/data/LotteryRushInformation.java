/*
 * Parses lottery rush copy from a JSON object into how-it-works text, ordered steps, optional
 * additional info and terms text. All parsing happens in the constructor, and the getters only
 * return what it stored.
 */
package com.brironex.data;

import com.brironex.data.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryRushInformation {
    private String mHowItWorksBody;
    private String mTermsHeader;
    private String mTermsOpening;
    private String mTermsBody;
    /**
     * Starts empty, so getSteps returns an empty list rather than null when the how-it-works page
     * is absent.
     */
    private ArrayList<HowItWorksStep> mHowItWorksSteps = new ArrayList<>();
    private String mAdditionalInfoHeader;
    private String mAdditionalInfoBody;

    public LotteryRushInformation(JSONObject json) throws JSONException {
        JSONObject copy = json.getJSONObject("copy");
        // Required field; throws if missing
        copy.getInt("showId");
        // The how-it-works page is optional; when it is absent or JSON null, its body and
        // additional info fields stay null. When it is present, its steps array is required, and a
        // missing one throws JSONException.
        if (copy.has("howItWorksPage") && !copy.isNull("howItWorksPage")) {
            JSONObject howItWorksPage = copy.getJSONObject("howItWorksPage");
            mHowItWorksBody = JsonUtils.getString(howItWorksPage, "body");
            JSONArray steps = howItWorksPage.getJSONArray("steps");
            for (int i = 0; i < steps.length(); i++) {
                JSONObject stepJson = steps.getJSONObject(i);
                mHowItWorksSteps.add(new HowItWorksStep(stepJson));
            }

            // Additional info is optional inside the page. Its header and body default to empty
            // strings when the object exists but lacks them.
            if (howItWorksPage.has("additionalInformation") && !howItWorksPage.isNull("additionalInformation")) {
                JSONObject additionalInformationJson = howItWorksPage.getJSONObject("additionalInformation");
                mAdditionalInfoBody = additionalInformationJson.optString("body", "");
                mAdditionalInfoHeader = additionalInformationJson.optString("header", "");
            }
        }

        // Unlike the how-it-works page, the terms page is required, so copy without it fails the
        // whole parse.
        JSONObject termsAndConditionsPage = copy.getJSONObject("termsAndConditionsPage");
        mTermsHeader = JsonUtils.getString(termsAndConditionsPage, "header");
        mTermsOpening = JsonUtils.getString(termsAndConditionsPage, "opening");
        mTermsBody = JsonUtils.getString(termsAndConditionsPage, "body");
    }

    public String getHowItWorksBody() {
        return mHowItWorksBody;
    }

    public String getTermsHeader() {
        return mTermsHeader;
    }

    public String getTermsOpening() {
        return mTermsOpening;
    }

    public String getTermsBody() {
        return mTermsBody;
    }

    public ArrayList<HowItWorksStep> getSteps() {
        return mHowItWorksSteps;
    }

    public String getAdditionalInfoHeader() {
        return mAdditionalInfoHeader;
    }

    public String getAdditionalInfoBody() {
        return mAdditionalInfoBody;
    }
}
