/*
 * Shows the confirmation screen for a lottery alert on one show, picked by the "show_id" extra
 * that newIntent sets. onCreate resolves the show with HarryPotterShow.fromShowId and sends a
 * Contentful FAQ request answered by mFaqCallback. When the show resolves, it styles the image,
 * colors and alert card from that show. The callback fills or hides the how-it-works card.
 * showProgress and hideProgress toggle a progress view inside this layout.
 */
package com.brironex.BriroNex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.data.HarryPotterShow;
import com.brironex.server.ServerCallBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.response.ApiCallback;
import com.brironex.server.contentful.call.ContentfulCallBase;
import com.brironex.server.contentful.call.ContentfulGetLotteryFaq;
import com.brironex.server.contentful.response.ContentfulLotteryFaqParser;
import com.brironex.ui.view.FontTextView;
import com.brironex.ui.view.HPConfirmationCardView;
import com.brironex.ui.view.HPHowItWorksView;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.WebImageView;

public class HPAlertConfirmationActivity extends ToolbarActivityBase {

    private HarryPotterShow mHPShow;
    private HPHowItWorksView mHowItWorksView;
    private View mHowItWorksCard;
    private View mProgressView;

    /**
     * Builds the only extra onCreate reads; without it the id defaults to -1.
     */
    public static Intent newIntent(Context packageContext, int showId) {
        Intent intent = new Intent(packageContext, HPAlertConfirmationActivity.class);
        intent.putExtra("show_id", showId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_alert_confirmation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The X button only closes this screen.
        toolbar.setLeftButtonState(MaterialMenuDrawable.IconState.X, false);
        toolbar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HPAlertConfirmationActivity.this.finish();
            }
        });
        toolbar.setBackgroundResource(R.color.hp_cream);

        mHowItWorksView = findViewById(R.id.lottery_how_it_works_view);
        mHowItWorksCard = findViewById(R.id.how_it_works_card);
        mProgressView = findViewById(R.id.progress_view);

        int showId = getIntent().getIntExtra("show_id", -1);
        mHPShow = HarryPotterShow.fromShowId(showId);

        // The FAQ request goes out with the raw id even when no show matched. Progress is shown
        // before sending so the callback's hideProgress ends it.
        ContentfulCallBase<ContentfulLotteryFaqParser> call = new ContentfulGetLotteryFaq(mFaqCallback, showId);
        showProgress();
        call.send();

        // For an unknown id the show is null, and the image, colors and alert card keep their
        // layout defaults.
        if (mHPShow != null) {
            WebImageView showImage = findViewById(R.id.show_image_view);
            showImage.setImageURI(mHPShow.getBackgroundImage());

            FontTextView alertDescription = findViewById(R.id.lottery_close_explanation_text_view);
            alertDescription.setTextColor(HPShowExtensionsKt.getDisclaimerTextColor(mHPShow, this));

            HPConfirmationCardView alertCard = findViewById(R.id.lottery_confirmation_card_view);
            alertCard.setAlert(mHPShow);

            FontTextView contactSupportTextView = findViewById(R.id.contact_support_text_view);
            contactSupportTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, HPShowExtensionsKt.getArrowRightIcon(mHPShow), 0);
            contactSupportTextView.setTextColor(HPShowExtensionsKt.getSupportTextColor(mHPShow, this));
        }

        // The support row opens WebViewActivity with the page address passed in "arg_url".
        findViewById(R.id.contact_support_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HPAlertConfirmationActivity.this, WebViewActivity.class);
                intent.putExtra("arg_url", "https://support.example");
                startActivity(intent);
            }
        });
    }

    /**
     * As an instance-field initializer it is set at construction, so it is ready before onCreate
     * passes it to the call, even though it is declared below.
     */
    ApiCallback<ContentfulLotteryFaqParser> mFaqCallback = new ApiCallback<ContentfulLotteryFaqParser>() {
        @Override
        public void onSuccess(ServerCallBase call, ContentfulLotteryFaqParser response) {
            // The text colors come from the show, so with no show the FAQ answers are not
            // rendered.
            if (mHPShow == null) {
                return;
            }
            hideProgress();
            mHowItWorksCard.setVisibility(View.VISIBLE);
            mHowItWorksView.setQuestionAnswerPairs(response.getPairs(), HPShowExtensionsKt.getBodyCopyColor(mHPShow, HPAlertConfirmationActivity.this));
        }

        @Override
        public void onFail(ServerCallBase call, ServerResponse response) {
            hideProgress();
            // On failure the card is hidden and the rest of the screen stays usable.
            mHowItWorksCard.setVisibility(View.GONE);
        }
    };

    @Override
    public void showProgress() {
        // Overrides the base behavior to use the in-layout progress view.
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressView.setVisibility(View.GONE);
    }
}
