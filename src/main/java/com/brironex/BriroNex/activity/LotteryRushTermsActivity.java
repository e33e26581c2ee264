/*
 * Shows one screen in one of two modes: a "how it works" question-and-answer list fetched from a
 * content service, or a terms-and-conditions text. Three static factories build the launch intent,
 * and the one that carries ready-made terms passes them through a static field rather than an
 * extra. onCreate reads the extras, picks the mode, and may also fetch rush terms from the API,
 * which replace the shown text. Both fetches share one progress view, and a failed fetch shows an
 * error dialog whose button closes the screen.
 */
package com.brironex.BriroNex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.brironex.BriroNex.R;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetRushInformation;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.api.response.parser.ApiLotteryRushInformationParser;
import com.brironex.server.contentful.call.ContentfulCallBase;
import com.brironex.server.contentful.call.ContentfulGetLotteryFaq;
import com.brironex.server.contentful.response.ContentfulLotteryFaqParser;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.HPHowItWorksView;

public class LotteryRushTermsActivity extends ActivityBase {

    private View mHowItWorksContainer;
    private HPHowItWorksView mHowItWorksView;
    private View mTermsContainer;
    private TextView mTermsAndConditions;
    private TextView mHeaderText;
    private View mProgressView;

    /**
     * Carries the terms text from newHpTermsIntent into onCreate instead of an intent extra. The
     * other factories reset it to null and onDestroy clears it once the screen finishes, so terms
     * from an earlier launch are not shown again while a recreated screen still reads them.
     */
    public static String sFullTermsAndConditions;

    /**
     * Fills the how-it-works view with the fetched pairs, tinted with the body colour; on failure
     * the progress view is hidden before the error dialog opens.
     */
    private ApiCallback<ContentfulLotteryFaqParser> mFaqCallback = new ApiCallback<ContentfulLotteryFaqParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ContentfulLotteryFaqParser parser) {
            mHowItWorksView.setQuestionAnswerPairs(parser.getPairs(), getResources().getColor(R.color.body_color));
            hideProgress();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            hideProgress();
            showErrorAndFinish();
        }
    };

    private ApiCallback<ApiLotteryRushInformationParser> mRushInfoParser = new ApiCallback<ApiLotteryRushInformationParser>() {

        @Override
        public void onSuccess(ServerCallBase call, ApiLotteryRushInformationParser parser) {
            // Text is replaced only when the information object, its opening and its body are all
            // non-null; otherwise the view keeps whatever it already showed. With opening "A" and
            // body "B" the result is "A", a blank line, then "B".
            if (parser.getLotteryRushInformation() != null && parser.getLotteryRushInformation().getTermsBody() != null && parser.getLotteryRushInformation().getTermsOpening() != null) {
                String termsAndConditions = parser.getLotteryRushInformation().getTermsOpening() + "\n\n" + parser.getLotteryRushInformation().getTermsBody();
                mTermsAndConditions.setText(termsAndConditions);
            }
            hideProgress();
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            hideProgress();
            showErrorAndFinish();
        }
    };

    /**
     * Sets no "show_terms" extra, so onCreate takes the how-it-works branch and loads the list for
     * showId.
     */
    public static Intent newHowItWorksIntent(Context context, int showId) {
        Intent intent = new Intent(context, LotteryRushTermsActivity.class);
        sFullTermsAndConditions = null;
        intent.putExtra("show_id", showId);
        return intent;
    }

    /**
     * Sets no "show_id", so onCreate reads -1, and no API flag, so the text comes only from the
     * static field set here.
     */
    public static Intent newHpTermsIntent(Context context, String terms) {
        Intent intent = new Intent(context, LotteryRushTermsActivity.class);
        intent.putExtra("show_terms", true);
        sFullTermsAndConditions = terms;
        return intent;
    }

    /**
     * Only this factory sets both flags, giving the terms layout plus an API fetch whose result
     * fills the text.
     */
    public static Intent newRushTermsIntent(Context context, int showId) {
        Intent intent = new Intent(context, LotteryRushTermsActivity.class);
        sFullTermsAndConditions = null;
        intent.putExtra("show_id", showId);
        intent.putExtra("show_terms", true);
        intent.putExtra("load_rush_terms_from_api", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_lottery_information);

        mHeaderText = (TextView) findViewById(R.id.title);
        mHowItWorksContainer = findViewById(R.id.how_it_works_container);
        mTermsAndConditions = (TextView) findViewById(R.id.terms_and_conditions);
        mTermsContainer = findViewById(R.id.terms_scroll_view);
        mHowItWorksView = (HPHowItWorksView) findViewById(R.id.how_it_works_view);
        mProgressView = findViewById(R.id.progress);

        MaterialMenuView materialMenu = (MaterialMenuView) findViewById(R.id.material_menu);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.X);
        materialMenu.setColor(getResources().getColor(R.color.grey_6));
        materialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Missing extras fall back to false, false and -1, which selects how-it-works mode with no
        // rush fetch.
        boolean showTerms = getIntent().getBooleanExtra("show_terms", false);
        boolean loadRushInfo = getIntent().getBooleanExtra("load_rush_terms_from_api", false);
        int showId = getIntent().getIntExtra("show_id", -1);

        if (showTerms) {
            configureTermsView();
        } else {
            configureHowItWorksView(showId);
        }

        // Independent of the mode choice above, so it runs in addition to configureTermsView.
        if (loadRushInfo) {
            loadRushTermsFromApi(showId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy caused by a configuration change does not clear the field, so the recreated
        // screen can still read the terms.
        if (isFinishing()) {
            sFullTermsAndConditions = null;
        }
    }

    private void configureTermsView() {
        mHowItWorksContainer.setVisibility(View.GONE);
        mTermsContainer.setVisibility(View.VISIBLE);
        mHeaderText.setVisibility(View.GONE);

        // Null after the other two factories or after a finishing destroy, in which case the view
        // keeps its current text.
        if (sFullTermsAndConditions != null) {
            mTermsAndConditions.setText(sFullTermsAndConditions);
        }
    }

    private void configureHowItWorksView(int showId) {
        mHowItWorksContainer.setVisibility(View.VISIBLE);
        mTermsContainer.setVisibility(View.GONE);
        mHeaderText.setVisibility(View.VISIBLE);

        // Progress is shown before sending so the callback's hideProgress always has something to
        // hide.
        final ContentfulCallBase<ContentfulLotteryFaqParser> faqCall = new ContentfulGetLotteryFaq(mFaqCallback, showId);
        showProgress();
        faqCall.send();
    }

    private void loadRushTermsFromApi(int showId) {
        showProgress();
        new ApiGetRushInformation(mRushInfoParser, showId).send();
    }

    /**
     * Closing happens only from the dialog button, so the error stays readable until the user taps
     * it.
     */
    private void showErrorAndFinish() {
        DialogUtils.showMessage(LotteryRushTermsActivity.this,
                getString(R.string.cross_app_error),
                getString(R.string.cross_app_error_unknown), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LotteryRushTermsActivity.this.finish();
            }
        });
    }

    /**
     * Uses this screen's own progress view, which both callbacks hide on success and on failure.
     */
    @Override
    public void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressView.setVisibility(View.GONE);
    }
}
