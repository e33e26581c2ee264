package com.brironex.data;

import org.json.JSONObject;

/**
 * The question a lottery entrant answers before entering, with its answer.
 */
public class SkillBasedProblem {
    private final String mQuestion;
    private final String mAnswer;

    public SkillBasedProblem(JSONObject json) {
        mQuestion = json.optString("question", "");
        mAnswer = json.optString("answer", "");
    }

    public String getQuestion() {
        return mQuestion;
    }

    public String getAnswer() {
        return mAnswer;
    }
}
