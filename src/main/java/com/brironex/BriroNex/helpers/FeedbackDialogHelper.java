/*
 * Shows a feedback prompt after a past order and keeps the time of the last prompt in preferences
 * under "last_showed_feedback_dialog". showFeedbackDialogIfNecessary compares that stored time
 * with each order's show time and opens the dialog for the first past, non-refunded order whose
 * show came later. The dialog starts with thumbs buttons. Thumbs down swaps it to a contact view
 * that opens a support page in WebViewActivity, and thumbs up swaps it to a rating view that opens
 * the app's store listing. Cancel just dismisses it.
 */
package com.brironex.BriroNex.helpers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.WebViewActivity;
import com.brironex.BriroNex.manager.MigrationManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.data.Order;
import com.brironex.data.OrderStatus;

import java.util.ArrayList;
import java.util.Calendar;

public class FeedbackDialogHelper {

    /**
     * Stamps the current time, so only shows after this moment can trigger the next prompt.
     */
    private static void setLastShowedToNow() {
        Calendar cal = Calendar.getInstance();
        PreferencesManager.getInstance().putLong("last_showed_feedback_dialog", cal.getTimeInMillis());
    }

    public static void showFeedbackDialogIfNecessary(Context context) {
        // Users upgrading from the first version get the stamp without a prompt, so shows from
        // before the upgrade never trigger one.
        if (MigrationManager.getInstance().isV1Upgrade()) {
            setLastShowedToNow();
            return;
        }

        ArrayList<Order> orders = OrdersManager.getInstance().getOrders();

        // Defaults to 0 when no prompt has been shown, so on first run any past non-refunded order
        // qualifies.
        long lastShowed = PreferencesManager.getInstance().getLong("last_showed_feedback_dialog", 0);

        for (Order order : orders) {
            // Example: with a stamp of 1000 ms, an order with show time 2000 that is neither
            // current nor refunded qualifies; a refunded order, or one with show time 900, is
            // skipped.
            if (order.getStatus() != OrderStatus.REFUNDED && !order.isCurrent() && order.getShowDateTime().getTimeInMillis() > lastShowed) {
                Dialog dialog = new FeedbackDialog(context);
                // Stamped before showing, and the loop breaks after the first match, so one call
                // opens at most one dialog and the same show cannot prompt again.
                setLastShowedToNow();
                dialog.show();
                break;
            }
        }


    }

    private static class FeedbackDialog extends Dialog implements View.OnClickListener {

        private Context mContext;

        private ImageView mIcon;

        private TextView mHeaderText;
        private TextView mBodyText;

        private View mThumbButtonsView;
        private View mThumbsDown;
        private View mThumbsUp;

        private TextView mActionButton;
        private TextView mCancelButton;

        public FeedbackDialog(Context context) {
            super(context);
            // Must run before setContentView, because requesting window features after content is
            // set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mContext = context;
            setContentView(R.layout.feedback_dialog);
            mIcon = findViewById(R.id.img);
            mHeaderText = findViewById(R.id.header);
            mBodyText = findViewById(R.id.body);
            mThumbButtonsView = findViewById(R.id.thumb_buttons);
            mThumbsDown = findViewById(R.id.thumbs_down);
            mThumbsUp = findViewById(R.id.thumbs_up);
            mActionButton = findViewById(R.id.action);
            mCancelButton = findViewById(R.id.cancel);

            mThumbsDown.setOnClickListener(this);
            mThumbsUp.setOnClickListener(this);
            mCancelButton.setOnClickListener(this);

            // Taps outside the dialog do not close it.
            setCanceledOnTouchOutside(false);
        }

        @Override
        public void onClick(View v) {
            // The action button has no listener at first; it gets one only when a thumbs choice
            // swaps the view.
            switch (v.getId()) {
                case R.id.thumbs_down:
                    switchToContactView();
                    break;
                case R.id.thumbs_up:
                    switchToRatingView();
                    break;
                case R.id.cancel:
                    dismiss();
            }
        }

        private void switchToContactView() {
            mIcon.setImageResource(R.drawable.ic_mask_frown);
            mHeaderText.setText(R.string.feedback_bad_title);
            mBodyText.setText(R.string.feedback_bad_message);
            mActionButton.setText(R.string.feedback_bad_action);
            mCancelButton.setText(R.string.feedback_cancel);

            // Each swap sets a fresh listener on the action button, so the button acts for the
            // view currently shown.
            mActionButton.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("arg_url", "https://support.ticketapp.example/s/contactsupport");
                mContext.startActivity(intent);
                dismiss();
            });

            // Hiding the thumbs buttons and showing the action button turns the dialog into a
            // one-way second step.
            mThumbButtonsView.setVisibility(View.GONE);
            mActionButton.setVisibility(View.VISIBLE);
        }

        private void switchToRatingView() {
            mIcon.setImageResource(R.drawable.ic_mask_smile);
            mHeaderText.setText(R.string.feedback_good_title);
            mBodyText.setText(R.string.feedback_good_message);
            mActionButton.setText(R.string.feedback_good_action);
            mCancelButton.setText(R.string.feedback_cancel);

            mActionButton.setOnClickListener(v -> {
                Uri marketUri = Uri.parse("market://details?id=com.brironex.BriroNex");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a separate task.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    mContext.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brironex.BriroNex")));
                }
                dismiss();
            });

            mThumbButtonsView.setVisibility(View.GONE);
            mActionButton.setVisibility(View.VISIBLE);
        }
    }
}
