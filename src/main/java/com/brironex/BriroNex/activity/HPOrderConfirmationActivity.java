/*
 * Shows the confirmation screen after an order is placed. onCreate reads the order id and lottery
 * flag from the intent, looks the order up in OrdersManager, fills the confirmation card and
 * attaches this activity as click listener for the share and support buttons. onClick picks a
 * share channel by view id and passes the matching message from the order's share config, or null
 * when the order has none. The X button, back press and finish all go to openMainTabs, which
 * starts MainTabsActivity with the clear-top flag and the lottery flag.
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.data.Order;
import com.brironex.data.social.SocialShareConfig;
import com.brironex.ui.utils.ShareUtils;
import com.brironex.ui.view.HPConfirmationCardView;
import com.brironex.ui.view.Toolbar;
import com.brironex.ui.view.WebImageView;

public class HPOrderConfirmationActivity extends ToolbarActivityBase implements View.OnClickListener {

    /**
     * Extra key under which the support URL is passed to WebViewActivity.
     */
    private static final String ARG_URL = "arg_url";
    
    private HPConfirmationCardView mConfirmationCard;

    /**
     * Non-null once onCreate passes its lookup, and both onClick and updateViews rely on that. If
     * the lookup fails, onCreate returns before any click listener is attached.
     */
    private Order mOrder;
    private boolean mIsLottery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_order_confirmation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setRightButton(getString(R.string.order_confirmation_button_my_orders), true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myOrdersActivity = new Intent(HPOrderConfirmationActivity.this, MyOrdersActivity.class);
                startActivity(myOrdersActivity);
            }
        });
        // The left toolbar button shows an X, and its click is routed to openMainTabs below.
        toolbar.setLeftButtonState(MaterialMenuDrawable.IconState.X, false);

        toolbar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainTabs();
            }
        });

        toolbar.setBackgroundResource(R.color.hp_cream);

        //Views
        mConfirmationCard = (HPConfirmationCardView) findViewById(R.id.confirmation_card);

        View smsButton = findViewById(R.id.button_sms);
        View emailButton = findViewById(R.id.button_email);
        View facebookButton = findViewById(R.id.button_facebook);
        View twitterButton = findViewById(R.id.button_twitter);
        View whatsappButton = findViewById(R.id.button_whatsapp);
        View supportButton = findViewById(R.id.button_support);

        // -1 is the fallback when the intent has no "orderId" extra; the lookup then decides
        // whether the screen can be shown.
        int orderId = getIntent().getIntExtra("orderId", -1);
        mOrder = OrdersManager.getInstance().getOrder(orderId);
        if (mOrder == null) {
            // finish is overridden below, so a missing order starts MainTabsActivity instead.
            // mIsLottery is still false at this point because it is read only after this check.
            finish();
            return;
        }

        mIsLottery = getIntent().getBooleanExtra("is_lottery", false);
        updateViews();

        // Background.
        WebImageView backgroundImageView = (WebImageView) findViewById(R.id.background_image_view);
        backgroundImageView.setImageURI("https://images.example/android/android_hp_mobile_bg.png?fit=scale");

        //Listeners
        smsButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        supportButton.setOnClickListener(this);

        // A null saved state means first creation, so the order-summary screen view is reported
        // once and not again after recreation.
        if (savedInstanceState == null) {
            SegmentManager.getInstance().screenViewOrderSummary(mOrder);
        }
    }

    private void updateViews() {
        mConfirmationCard.setOrder(mOrder);
        //Accessibility
        if (mOrder.getAccessibilityText() != null) {
            TextView accessibilityTextView = (TextView) findViewById(R.id.accessibility_textview);
            accessibilityTextView.setText(mOrder.getAccessibilityText());
        }
    }

    @Override
    public void onClick(View view) {
        // A null share config is allowed, and each branch below then passes a null message to
        // ShareUtils.
        SocialShareConfig socialShareConfig = mOrder.getShareConfig();
        switch (view.getId()) {
            case R.id.button_sms:
                ShareUtils.shareMessage(this, socialShareConfig != null ? socialShareConfig.getSmsMessage() : null);
                break;
            case R.id.button_email:
                ShareUtils.shareWithEmail(this, socialShareConfig != null ? socialShareConfig.getMailMessage() : null);
                break;
            case R.id.button_facebook:
                ShareUtils.shareWithFacebook(this, socialShareConfig == null ? null : socialShareConfig.getFacebookPost(), null, null);
                break;
            case R.id.button_twitter:
                ShareUtils.shareWithTweeter(this, socialShareConfig != null ? socialShareConfig.getTweet() : null, false);
                break;
            case R.id.button_whatsapp:
                // WhatsApp reuses the SMS message; the config has no separate WhatsApp text here.
                ShareUtils.shareWithWhatsApp(this, socialShareConfig != null ? socialShareConfig.getSmsMessage() : null);
                break;
            case R.id.button_support:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(ARG_URL, "https://support.example");
                startActivity(intent);
                break;
        }
    }

    //Opens MainTabsActivity instead of finishing.
    @Override
    public void finish() {
        // super.finish() is never called, so this activity leaves the stack only when the
        // clear-top flag finishes the activities above an existing MainTabsActivity.
        openMainTabs();
    }

    @Override
    public void onBackPressed() {
        openMainTabs();
    }

    private void openMainTabs() {
        Intent intent = new Intent(this, MainTabsActivity.class);
        // With clear-top, an existing MainTabsActivity in the task is brought forward and
        // everything above it, including this screen, is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("is_lottery", mIsLottery);
        startActivity(intent);
    }
}
