/*
 * Shows the result of a lottery entry. From the show id and entry ids in the intent, it finds the
 * first entry known to OrdersManager and fills the confirmation card, the increase-chances texts
 * and the show-specific colours. Facebook and Twitter buttons share the entry's social config, and
 * a share reports every entry id plus the platform to the server and to analytics. Leaving by
 * back, toolbar close or finish() always opens MainTabsActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.LotteryEntry;
import com.brironex.data.Show;
import com.brironex.data.social.FacebookPost;
import com.brironex.data.social.SocialPlatform;
import com.brironex.data.social.SocialShareConfig;
import com.brironex.data.social.Tweet;
import com.brironex.server.api.call.ApiPatchLotteryEntries;
import com.brironex.ui.utils.ShareUtils;
import com.brironex.ui.view.FontTextView;
import com.brironex.ui.view.HPConfirmationCardView;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.WebImageView;

import java.util.ArrayList;

public class HPLotteryConfirmationActivity extends ToolbarActivityBase{
    private HPConfirmationCardView mConfirmationCard;
    private TextView mIncreaseChancesHeader;
    private TextView mIncreaseChancesText;

    /**
     * Must receive onActivityResult, otherwise the Facebook share callback never fires.
     */
    private CallbackManager mCallbackManager;
    /**
     * The first entry id that OrdersManager resolves. If it stays null, the screen finishes.
     */
    private LotteryEntry mPrimaryLotteryEntry;
    private int mShowId;
    private int[] mLotteryEntryIds;

    /**
     * Assumes mPrimaryLotteryEntry is non-null. onCreate calls this only after that check.
     */
    private void updateViews(HarryPotterShow show) {
        mConfirmationCard.setLotteryEntry(mPrimaryLotteryEntry);
        mIncreaseChancesHeader.setText(mPrimaryLotteryEntry.getIncreaseChanceTitle());
        mIncreaseChancesText.setText(mPrimaryLotteryEntry.getIncreaseChanceText());

        ((WebImageView)findViewById(R.id.backdrop)).setImageURI(show.getBackgroundImage());

        ((TextView)findViewById(R.id.accessibility_message_text_view)).setTextColor(HPShowExtensionsKt.getDisclaimerTextColor(show, this));
        ((FontTextView) findViewById(R.id.delivery_details_title)).setTextColor(HPShowExtensionsKt.getDisclaimerTextColor(show, this));

        if (show.getUseUpdatedDesigns()) {
            mIncreaseChancesHeader.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_hp_lottery_confirmation);

        mConfirmationCard = (HPConfirmationCardView)findViewById(R.id.confirmation_card);
        mIncreaseChancesHeader = (TextView)findViewById(R.id.increase_chances_header);
        mIncreaseChancesText = (TextView)findViewById(R.id.increase_chances_text);

        final Toolbar toolbar = findViewById(R.id.toolbar_id);
        toolbar.setRightButton(getString(R.string.order_confirmation_button_my_orders),
                true, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(HPLotteryConfirmationActivity.this, MyOrdersActivity.class);
                        startActivity(intent);
                    }
                });
        toolbar.setLeftButtonState(MaterialMenuDrawable.IconState.X, false);
        toolbar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainTabs();
            }
        });
        toolbar.setBackgroundResource(R.color.hp_cream);

        mShowId = getIntent().getIntExtra("showId", -1);
        // A missing "showId" extra (-1) or an unknown id gives null. finish() then also opens the
        // main tabs through the override below.
        HarryPotterShow show = HarryPotterShow.fromShowId(mShowId);
        if (show == null) {
            finish();
            return;
        }

        mLotteryEntryIds = getIntent().getIntArrayExtra("lotteryIds");

        if (mLotteryEntryIds != null) {
            // Stops at the first id with a cached entry. With ids {12, 15} where 12 is not cached,
            // entry 15 becomes primary. If none resolve, the field ends up null.
            for (int id : mLotteryEntryIds) {
                mPrimaryLotteryEntry = OrdersManager.getInstance().getLotteryEntry(id);
                if (mPrimaryLotteryEntry != null) {
                    break;
                }
            }
        }

        // finish() does not return from onCreate. The following steps still run: setupShareButtons
        // returns early on a null entry, and analytics is skipped.
        if (mPrimaryLotteryEntry == null) {
            finish();
        } else {
            updateViews(show);
        }

        Show headerShow = ShowsManager.getInstance().getShow(mShowId, false);
        if (headerShow != null && headerShow.getLotterySettings() != null && headerShow.getLotterySettings().getAccessibilityText() != null) {
            ((TextView)findViewById(R.id.accessibility_message_text_view)).setText(headerShow.getLotterySettings().getAccessibilityText());
        }

        setupShareButtons(show);
        // savedInstanceState is null only on first creation, so a recreated activity does not log
        // the screen view again.
        if (savedInstanceState == null && mPrimaryLotteryEntry != null) { // If we come back we don't want to track again...
            SegmentManager.getInstance().screenViewLotteryEntryConfirmation(mShowId, mPrimaryLotteryEntry.getNumSeats());
        }
    }

    private void setupShareButtons(HarryPotterShow show) {
        if( mPrimaryLotteryEntry == null ) {
            return;
        }

        // Share buttons
        final View facebookShare = findViewById(R.id.share_button_facebook);
        final View twitterShare = findViewById(R.id.share_button_twitter);
        final SocialShareConfig shareConfig = mPrimaryLotteryEntry.getShareConfig();

        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        postShare(SocialPlatform.FACEBOOK);
                    }

                    @Override
                    public void onError(FacebookException error) { /* Do nothing */ }

                    @Override
                    public void onCancel() { /* Do nothing */ }
                };
                // A null share config hands a null post to ShareUtils.
                FacebookPost facebookPost = (shareConfig != null) ? shareConfig.getFacebookPost() : null;
                ShareUtils.shareWithFacebook(
                        HPLotteryConfirmationActivity.this,
                        facebookPost,
                        mCallbackManager,
                        facebookCallback
                );
            }
        });

        twitterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tweet tweet = (shareConfig == null) ? null : shareConfig.getTweet();
                ShareUtils.shareWithTweeter(
                        HPLotteryConfirmationActivity.this,
                        tweet,
                        false
                );
                // Twitter is reported as shared as soon as the share is launched. Facebook reports
                // only from onSuccess.
                postShare(SocialPlatform.TWITTER);
            }
        });

        if (show.getUseUpdatedDesigns()) {
            int shareButtonColor = ContextCompat.getColor(this, R.color.hp_dark_blue);
            facebookShare.setBackgroundColor(shareButtonColor);
            twitterShare.setBackgroundColor(shareButtonColor);
        }

    }

    private void postShare(SocialPlatform socialPlatform) {
        if (mLotteryEntryIds == null) {
            return;
        }

        // The int array is boxed into a list for the API call, so every entry id is reported, not
        // only the primary one.
        ArrayList<Integer> visibleOrderIds = new ArrayList<>();
        for(int id: mLotteryEntryIds) {
            visibleOrderIds.add(id);
        }
        new ApiPatchLotteryEntries(null, visibleOrderIds, socialPlatform).send();
        SegmentManager.getInstance().trackShareLotteryEntry(mShowId, socialPlatform);
    }

    @Override
    public void finish() {
        // Every finish, including the early exits in onCreate, launches the main tabs before
        // closing.
        openMainTabs();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called. CLEAR_TOP closes the activities above an existing MainTabsActivity
        // in the task, this one included.
        openMainTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK so share dialogs can report success, error or
        // cancel.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void openMainTabs() {
        Intent intent = new Intent(this, MainTabsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
