/*
 * Holds the lottery setup read from JSON: its price, texts, whether several entries can be sent at
 * once, and an optional skill question. Only opt readers are used, so the constructor declares no
 * checked exceptions and absent keys become defaults.
 */
package com.brironex.data;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONObject;

public class LotterySettings {
    private final int mId;
    private final Price mLotteryPrice;
    private final String mAccessibilityText;
    private final String mInstructionsText;
    private final String mHeroBadgeText;
    private final boolean mSupportsBulkLotteryEntry;
    private final SkillBasedProblem mSkillBasedProblem;

    public LotterySettings(JSONObject json) {
        // -1 stands for a missing id.
        mId = json.optInt("id", -1);
        JSONObject price = json.optJSONObject("lotteryPrice");
        // Null when lotteryPrice is absent or is not an object.
        mLotteryPrice = price == null ? null : new Price(price);
        mAccessibilityText = JsonUtils.optString(json, "accessibilityText", null);
        mInstructionsText = JsonUtils.optString(json, "instructionsText", null);
        mHeroBadgeText = JsonUtils.optString(json, "heroBadgeText", null);
        // False unless the server sets it to true.
        mSupportsBulkLotteryEntry = json.optBoolean("supportsBulkLotteryEntry", false);
        JSONObject problem = json.optJSONObject("skillBasedProblem");
        // Built only when present; null means there is no skill-based problem.
        mSkillBasedProblem = problem == null ? null : new SkillBasedProblem(problem);
    }

    public int getId() {
        return mId;
    }

    public Price getLotteryPrice() {
        return mLotteryPrice;
    }

    public String getAccessibilityText() {
        return mAccessibilityText;
    }

    public String getInstructionsText() {
        return mInstructionsText;
    }

    public String getHeroBadgeText() {
        return mHeroBadgeText;
    }

    public boolean supportsBulkLotteryEntry() {
        return mSupportsBulkLotteryEntry;
    }

    public SkillBasedProblem getSkillBasedProblem() {
        return mSkillBasedProblem;
    }
}
