/*
 * Confirmation card with three modes: lottery entry, completed order and alert signup. Each setter
 * resolves per-show settings for the header image, fills the header and text areas, and sets the
 * visibility of all four text views itself. Because of this, switching modes on the same card
 * leaves no visibility from the previous mode.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.LotteryEntry;
import com.brironex.data.Order;
import com.brironex.ui.utils.StringUtils;

public class HPConfirmationCardView extends FrameLayout {
    private TextView mHeaderText;
    private TextView mTextArea1;
    private TextView mTextArea2;
    private TextView mTextArea3;
    private TextView mWinnerClaimText;
    private WebImageView mHeaderImage;

    public HPConfirmationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.view_hp_confirmation_card, this);

        mHeaderText = view.findViewById(R.id.hp_header_text);
        mTextArea1 = view.findViewById(R.id.hp_text_area_1);
        mTextArea2 = view.findViewById(R.id.hp_text_area_2);
        mTextArea3 = view.findViewById(R.id.hp_text_area_3);
        mWinnerClaimText = view.findViewById(R.id.hp_winner_claim_text);
        mHeaderImage = view.findViewById(R.id.hp_header_image);
    }

    public void setLotteryEntry(LotteryEntry entry) {
        // A null entry or an unknown show id leaves the card unchanged.
        if (entry == null) return;
        HarryPotterShow show = HarryPotterShow.fromShowId(entry.getShowId());
        if (show == null) return;
        setHeaderImage(show);

        mHeaderText.setText(R.string.hp_lottery_confirmation_card_title);

        mTextArea1.setVisibility(View.VISIBLE);
        mTextArea1.setText(entry.getConfirmationText());

        mTextArea2.setVisibility(View.VISIBLE);
        mTextArea2.setText(entry.getWinnerNotificationText());

        mWinnerClaimText.setVisibility(View.VISIBLE);
        mWinnerClaimText.setText(entry.getWinnerClaimText());

        mTextArea3.setVisibility(View.VISIBLE);
        mTextArea3.setText(getResources().getString(R.string.hp_lottery_confirmation_email, entry.getEmail()));
    }

    public void setOrder(Order order) {
        if (order == null) return;
        HarryPotterShow show = HarryPotterShow.fromShowId(order.getShowId());
        if (show == null) return;
        setHeaderImage(show);

        mHeaderText.setText(order.getValedictionText());

        // Occurrences of the show name in the confirmation text are marked up, then a line break
        // and the email sentence are appended so the block renders as one HTML string; the email
        // sentence therefore also passes through Html.fromHtml.
        String formatted = StringUtils.italicizeInstancesOfString(order.getConfirmationText(), order.getShowName());
        String completeText = formatted + "<br>";
        completeText = completeText + getResources().getString(R.string.hp_lottery_confirmation_email, order.getEmail());

        mTextArea1.setVisibility(View.VISIBLE);
        mTextArea1.setText(Html.fromHtml(completeText));

        mTextArea2.setVisibility(View.VISIBLE);
        mTextArea2.setText(order.getDeliveryInstructionsText());

        // INVISIBLE keeps the third area's space in the layout, while GONE removes the claim text
        // entirely.
        mTextArea3.setVisibility(View.INVISIBLE);
        mWinnerClaimText.setVisibility(View.GONE);
    }

    /**
     * The show must be non-null here, since setHeaderImage reads it without a check.
     */
    public void setAlert(HarryPotterShow show) {
        setHeaderImage(show);

        mHeaderText.setText(R.string.hp_alert_confirmation_title);

        mTextArea1.setVisibility(View.VISIBLE);
        mTextArea1.setText(R.string.hp_alert_confirmaiton_message);
        mTextArea2.setVisibility(View.INVISIBLE);

        mTextArea3.setVisibility(View.GONE);
        mWinnerClaimText.setVisibility(View.GONE);
    }

    /**
     * Shows on the updated design load their main image from its URL; the rest get the bundled
     * nest drawable.
     */
    private void setHeaderImage(HarryPotterShow show) {
        if (show.getUseUpdatedDesigns()) {
            mHeaderImage.setImageURI(show.getMainImageUrl());
        } else {
            mHeaderImage.setActualImageResource(R.drawable.ic_hp_nest_big);
        }
    }
}
