/*
 * Shows lottery information, either from markdown passed in the "text" extra or, for the terms
 * type, from data fetched for the "show_id" extra. The fetched header, opening and body are
 * rendered into the inherited container.
 */
package com.brironex.BriroNex.activity;

import android.os.Bundle;

import com.brironex.data.LotteryRushInformation;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetLotteryInformation;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryRushInformationParser;

public class LotteryInfoActivity extends InfoActivityBase {
    public enum Type {
        LEARN_MORE,
        TERMS_AND_CONDITIONS
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate already calls updateViews, which here hides progress, so progress is
        // shown again afterwards.
        super.onCreate(savedInstanceState);

        // The progress view is hidden once the "text" extra, or the show's terms, are rendered.
        showProgress();

        String infoText = getIntent().getStringExtra("text");
        if (infoText != null) {
            addMarkdownTextView(infoText, true);
            hideProgress();
        } else if (getIntent().getSerializableExtra("type") == Type.TERMS_AND_CONDITIONS) {
            loadTerms();
        }
    }

    /** The terms of the show whose id the checkout hands over. */
    private void loadTerms() {
        // A missing show id extra becomes -1.
        new ApiGetLotteryInformation(mTermsCallback, getIntent().getIntExtra("show_id", -1)).send();
    }

    private final ApiCallback<ApiLotteryRushInformationParser> mTermsCallback = new ApiCallback<ApiLotteryRushInformationParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ApiLotteryRushInformationParser parser) {
            LotteryRushInformation information = parser.getLotteryRushInformation();
            setTitleText(information.getTermsHeader());
            addTextView(information.getTermsOpening(), false, false);
            addTextView(information.getTermsBody(), false, true);
            hideProgress();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            // loadTerms, which sends the same request again, is handed to the error handling along
            // with the response.
            showErrorScreenOrDialog(response, LotteryInfoActivity.this::loadTerms);
        }
    };

    @Override
    public void updateViews() {
        // Overridden without clearing the container; it runs from super.onCreate before anything
        // is added.
        hideProgress();
    }

    @Override
    public float getTextSize() {
        return 18F;
    }
}
