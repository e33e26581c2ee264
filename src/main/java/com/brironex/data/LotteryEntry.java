/*
 * Adds a lottery's id, status, share settings and display texts to the shared order fields, all
 * read from the same JSON object. The superclass constructor runs first and its JSONException or
 * ParseException propagates, so no entry is built when the shared fields fail to parse.
 */
package com.brironex.data;

import com.brironex.data.social.SocialShareConfig;
import com.brironex.data.utils.JsonUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryEntry extends OrderBase {
    private final int mLotteryId;
    private final LotteryStatus mLotteryStatus;
    private final SocialShareConfig mShareConfig;
    private final String mConfirmationText;
    private final String mIncreaseChanceTitle;
    private final String mIncreaseChanceText;
    private final String mWinnerClaimText;
    private final String mWinnerNotificationText;

    public LotteryEntry(JSONObject json) throws JSONException, ParseException {
        super(json);
        // -1 stands for a missing lottery id.
        mLotteryId = json.optInt("lotteryId", -1);
        // When status is absent, the name of LOTTERY_PENDING is handed to fromString in its place.
        mLotteryStatus = LotteryStatus.Companion.fromString(json.optString("status", LotteryStatus.LOTTERY_PENDING.name()));
        JSONObject o = json.optJSONObject("shareConfig");
        // Null when shareConfig is absent, so callers must check for null before sharing.
        mShareConfig = o == null ? null : new SocialShareConfig(o);
        // This text and the texts below are null when their key is absent.
        mConfirmationText = JsonUtils.optString(json, "confirmationText", null);
        mIncreaseChanceTitle = JsonUtils.optString(json, "increaseChanceTitle", null);
        mIncreaseChanceText = JsonUtils.optString(json, "increaseChanceText", null);
        mWinnerClaimText = JsonUtils.optString(json, "winnerClaimText", null);
        mWinnerNotificationText = JsonUtils.optString(json, "winnerNotificationText", null);
    }

    public int getLotteryId() { return mLotteryId; }
    public LotteryStatus getLotteryStatus() { return mLotteryStatus; }
    public SocialShareConfig getShareConfig() { return mShareConfig; }
    public String getConfirmationText() { return mConfirmationText; }
    public String getIncreaseChanceTitle() { return mIncreaseChanceTitle; }
    public String getIncreaseChanceText() { return mIncreaseChanceText; }
    public String getWinnerClaimText() { return mWinnerClaimText; }
    public String getWinnerNotificationText() { return mWinnerNotificationText; }
}
