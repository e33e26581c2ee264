/*
 * Shows the result of a lottery entry and offers follow-up actions. The entry comes from
 * OrdersManager using the ids in the intent, and the screen finishes when no entry is known
 * locally. Twitter and Facebook buttons share the entry and then send a PATCH marking every entry
 * id as shared on that platform. A regular-tickets row appears only when the cached show has
 * regular tickets. Every way out, whether finish, the back key or the toolbar back button, first
 * opens MainTabsActivity with CLEAR_TOP. mCallbackManager must get onActivityResult so Facebook
 * results reach the share callback.
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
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
import com.brironex.data.ticket.TicketsInfo;
import com.brironex.server.api.call.ApiPatchLotteryEntries;
import com.brironex.ui.utils.ShareUtils;
import com.brironex.ui.view.Toolbar;

import java.util.ArrayList;

public class LotteryConfirmationActivity extends ToolbarActivityBase implements View.OnClickListener {

    private TextView mConfirmationText;
    private TextView mEmailSentText;
    private TextView mIncreaseChanceHeader;
    private TextView mIncreaseChanceText;
    private View mRegularTicketsDivider;
    private View mRegularTicketsButton;
    private TextView mRegularTicketsPrice;

    private LotteryEntry mLotteryEntry;
    private int mShowId;
    private int[] mLotteryEntryIds;
    /**
     * Created at the start of onCreate, so it exists before any share and before onActivityResult
     * can forward to it.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCallbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_lottery_confirmation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setRightButton(getString(R.string.order_confirmation_button_my_orders), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myOrdersIntent = new Intent(LotteryConfirmationActivity.this, MyOrdersActivity.class);
                startActivity(myOrdersIntent);
            }
        });
        toolbar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainTabs();
            }
        });
        mConfirmationText = findViewById(R.id.text_header_confirmation);
        mEmailSentText = findViewById(R.id.text_confirmation_email_sent);
        mIncreaseChanceHeader = findViewById(R.id.header_increase_chance);
        mIncreaseChanceText = findViewById(R.id.header_text_social_media);

        View twitterButton = findViewById(R.id.button_post_to_twitter);
        View facebookButton = findViewById(R.id.button_post_to_facebook);
        mRegularTicketsDivider = findViewById(R.id.divider);
        mRegularTicketsButton = findViewById(R.id.button_regular_tickets);
        mRegularTicketsPrice = findViewById(R.id.regular_tickets_price);

        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        mRegularTicketsButton.setOnClickListener(this);

        // -1 when the extra is missing. It is not checked, and the later lookups simply find no
        // show.
        mShowId = getIntent().getIntExtra("showId", -1);

        setLotteryEntry();

        // finish is overridden below, so this path also opens the main tabs. The view setup is
        // skipped on this path.
        if (mLotteryEntry == null) {
            finish();
        } else {
            updateViews();
        }

        // Analytics run only on first creation, not when the activity is recreated with saved
        // state.
        if (savedInstanceState == null && mLotteryEntry != null) {
            SegmentManager.getInstance().screenViewLotteryEntryConfirmation(mShowId, mLotteryEntry.getNumSeats());
        }
    }

    private void updateViews() {
        if (mLotteryEntry == null) {
            return;
        }

        mConfirmationText.setText(mLotteryEntry.getConfirmationText());
        updateVisibility(mConfirmationText);
        mEmailSentText.setText(getString(R.string.order_confirmation_email_sent, mLotteryEntry.getEmail()));
        mIncreaseChanceHeader.setText(mLotteryEntry.getIncreaseChanceTitle());
        mIncreaseChanceText.setText(mLotteryEntry.getIncreaseChanceText());

        // Null when the show is not cached or has no regular tickets; the divider and button are
        // then hidden together.
        String regularPrice = getCheapestRegularPrice();
        if (regularPrice != null) {
            mRegularTicketsDivider.setVisibility(View.VISIBLE);
            mRegularTicketsButton.setVisibility(View.VISIBLE);
            mRegularTicketsPrice.setText(getString(R.string.lottery_confirmation_regular_tickets_price, regularPrice));
        } else {
            mRegularTicketsDivider.setVisibility(View.GONE);
            mRegularTicketsButton.setVisibility(View.GONE);
        }
    }

    private void updateVisibility(TextView textView) {
        textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
    }

    private void setLotteryEntry() {
        int lotteryEntryId = getIntent().getIntExtra("lotteryId", -1);
        mLotteryEntryIds = getIntent().getIntArrayExtra("lotteryIds");

        // The array takes precedence: the single id is used only when no array was passed. For ids
        // [12, 15] where only 15 is stored locally, entry 15 is used. If none is found,
        // mLotteryEntry stays null and onCreate finishes.
        if (lotteryEntryId != -1 && mLotteryEntryIds == null) {
            mLotteryEntry = OrdersManager.getInstance().getLotteryEntry(lotteryEntryId);
        } else if (mLotteryEntryIds != null) {
            // Use the first entry that is known locally
            for (int entryId : mLotteryEntryIds) {
                mLotteryEntry = OrdersManager.getInstance().getLotteryEntry(entryId);
                if (mLotteryEntry != null) {
                    break;
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The share config may be null. Each share helper then receives a null tweet or post.
        SocialShareConfig config = mLotteryEntry.getShareConfig();

        switch (v.getId()) {
            case R.id.button_post_to_twitter:
                Tweet tweet = config != null ? config.getTweet() : null;
                ShareUtils.shareWithTweeter(this, tweet, false);
                // The Twitter share is recorded right after the share helper returns, with no
                // outcome check. The Facebook share is recorded only in onSuccess.
                postSocialShares(SocialPlatform.TWITTER);
                break;
            case R.id.button_post_to_facebook:
                FacebookCallback callback = new FacebookCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        postSocialShares(SocialPlatform.FACEBOOK);
                    }

                    @Override
                    public void onCancel() {
                        // no op
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // no op
                    }
                };

                FacebookPost facebookPost = config != null ? config.getFacebookPost() : null;
                ShareUtils.shareWithFacebook(this, facebookPost, mCallbackManager, callback);
                break;
            case R.id.button_regular_tickets:
                // The static check on the show id picks which details screen to open. CLEAR_TOP
                // brings back an instance already in the task instead of stacking a new one.
                Class<?> activityClass = HarryPotterShow.isHarryPotter(mShowId) ? HPShowDetailsActivity.class : ProductDetailsActivity.class;
                Intent intent = new Intent(this, activityClass);
                intent.putExtra("showId", mShowId);
                intent.putExtra("source", AnalyticsFields.Source.LOTTO_ENTRY_CONF);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook SDK never calls the callback, so Facebook shares
        // would not be patched or tracked.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void postSocialShares(SocialPlatform socialPlatform) {
        ArrayList<Integer> idList = new ArrayList<>();

        // With an array, every id is patched, including ids that could not be found locally.
        // Otherwise only the shown entry's id is sent.
        if (mLotteryEntryIds != null) {
            for (int entryId : mLotteryEntryIds) {
                idList.add(entryId);
            }
        } else {
            idList.add(mLotteryEntry.getId());
        }

        ApiPatchLotteryEntries api = new ApiPatchLotteryEntries(null, idList, socialPlatform);
        api.send();

        SegmentManager.getInstance().trackShareLotteryEntry(mShowId, socialPlatform);
    }

    private String getCheapestRegularPrice() {
        Show show = ShowsManager.getInstance().getShow(mShowId, false);

        if (show == null) {
            return null;
        }

        TicketsInfo ticketsInfo = show.getCheapestRegularTickets();
        if (ticketsInfo != null) {
            // Displays the formatted lowest price of the cheapest regular tickets.
            return ticketsInfo.getLowestPrice().getDisplayString();
        } else {
            return null;
        }
    }

    // Leaving this screen always goes back to the main tabs
    @Override
    public void finish() {
        // Main tabs are opened before the normal finish. This runs on every finish call, including
        // the early exits in onCreate and setLotteryEntry.
        openMainTabs();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never just pops this screen; it goes to the main
        // tabs instead.
        openMainTabs();
    }

    private void openMainTabs() {
        Intent mainTabsIntent = new Intent(this, MainTabsActivity.class);
        // If MainTabsActivity is already in the task, CLEAR_TOP removes the activities stacked
        // above it.
        mainTabsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainTabsIntent);
    }
}
