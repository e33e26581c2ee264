/*
 * Show information panel: a synopsis split into an opening and an expandable continuation, plus
 * running time, two-part description, start date and age, each hidden when its data is missing.
 * setShow stores the show and rebuilds everything in setupView, which tints body text from the
 * per-show settings and wires the read more / read less toggle. The synopsis is set before the
 * per-show lookup, so it still updates when that lookup fails, while the later fields keep their
 * previous state.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.Show;
import com.brironex.ui.utils.StringUtils;

import java.text.DateFormat;

public class HPShowInformationView extends LinearLayout {

    private TextView mTwoPartShow;
    private TextView mAge;
    private TextView mRunningTime;
    private Show mShow;
    private TextView mSynopsisOpening;
    private TextView mSynopsisContinuation;
    private TextView mSynopsisExpandButton;
    private TextView mStartDate;
    /**
     * Tracks whether the continuation is showing; it flips on every toggle and is not reset by
     * setShow.
     */
    private boolean mIsSynopsisExpanded = false;
    private TextView mTwoPartShowHeader;
    private TextView mRunningTimeHeader;

    public HPShowInformationView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        View view = inflate(context, R.layout.view_hp_show_information, this);
        mTwoPartShow = view.findViewById(R.id.hp_two_part_show_title);
        mTwoPartShowHeader = view.findViewById(R.id.hp_two_part_show_title_header);
        mSynopsisOpening = view.findViewById(R.id.hp_synopsis_opening);
        mSynopsisContinuation = view.findViewById(R.id.hp_synopsis_continuation);
        mStartDate = view.findViewById(R.id.hp_start_date);
        mAge = view.findViewById(R.id.hp_age);
        mSynopsisExpandButton = view.findViewById(R.id.hp_synopsis_expand_button);
        mRunningTime = view.findViewById(R.id.hp_running_time);
        mRunningTimeHeader = view.findViewById(R.id.hp_running_time_header);
    }

    public void setShow(Show show) {
        mShow = show;
        setupView();
    }

    private void setupView() {
        if (mShow == null) {
            return;
        }

        // Null when the show has no about text; the synopsis views then keep their previous
        // content.
        String[] synopsisSections = getSynopsisSections();
        if (synopsisSections != null) {
            mSynopsisOpening.setText(Html.fromHtml(synopsisSections[0]));
            mSynopsisContinuation.setText(Html.fromHtml(synopsisSections[1]));
            // A synopsis without a newline has an empty continuation, so there is nothing to
            // expand and the button is hidden.
            if (TextUtils.isEmpty(synopsisSections[1])) {
                mSynopsisExpandButton.setVisibility(View.GONE);
            } else {
                mSynopsisExpandButton.setVisibility(View.VISIBLE);
            }
        }

        HarryPotterShow harryPotterShow = HarryPotterShow.fromShowId(mShow.getId());
        if (harryPotterShow == null) return;

        // The running time and its header are shown or hidden together.
        String showLength = mShow.getRunningTime();
        if (!TextUtils.isEmpty(showLength)) {
            mRunningTime.setText(showLength);
            mRunningTimeHeader.setVisibility(View.VISIBLE);
            mRunningTime.setVisibility(View.VISIBLE);
        } else {
            mRunningTimeHeader.setVisibility(View.GONE);
            mRunningTime.setVisibility(View.GONE);
        }

        setTextColors(harryPotterShow);

        // Two-part text appears only when the show is marked two-part and supplies a description;
        // the show name inside it is marked up before HTML rendering.
        if (harryPotterShow.isTwoParts() && mShow.getTwoPartShowDescription() != null) {
            String formatted = StringUtils.italicizeInstancesOfString(mShow.getTwoPartShowDescription(), mShow.getName());
            mTwoPartShow.setText(Html.fromHtml(formatted));
            mTwoPartShowHeader.setVisibility(View.VISIBLE);
            mTwoPartShow.setVisibility(View.VISIBLE);
        } else {
            mTwoPartShowHeader.setVisibility(View.GONE);
            mTwoPartShow.setVisibility(View.GONE);
        }

        // The long date format follows the device locale, and applying the show's time zone makes
        // the printed day match that zone rather than the device's.
        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getContext());
        dateFormat.setTimeZone(mShow.getTimeZone());
        String startDate = mShow.getStartingDate() == null ? null : dateFormat.format(mShow.getStartingDate().getTime());
        if (startDate != null) {
            mStartDate.setText(getResources().getString(R.string.hp_show_information_start_date, startDate));
            mStartDate.setVisibility(View.VISIBLE);
        } else {
            mStartDate.setVisibility(View.GONE);
        }

        if (mShow.getAgeDescription() != null) {
            mAge.setText(getResources().getString(R.string.hp_show_information_age, mShow.getAgeDescription()));
            mAge.setVisibility(View.VISIBLE);
        } else {
            mAge.setVisibility(View.GONE);
        }

        // Passes the opposite of the current state, so each tap alternates between expanded and
        // collapsed.
        mSynopsisExpandButton.setOnClickListener((view) -> toggleFullSynopsisVisibility(!mIsSynopsisExpanded));
    }

    /**
     * One body-copy colour, resolved from the per-show settings, is applied to every body text
     * view, including the expand button.
     */
    private void setTextColors(HarryPotterShow harryPotterShow) {
        @ColorInt int bodyCopyColor = HPShowExtensionsKt.getBodyCopyColor(harryPotterShow, getContext());
        mTwoPartShow.setTextColor(bodyCopyColor);
        mAge.setTextColor(bodyCopyColor);
        mRunningTime.setTextColor(bodyCopyColor);
        mSynopsisOpening.setTextColor(bodyCopyColor);
        mSynopsisContinuation.setTextColor(bodyCopyColor);
        mStartDate.setTextColor(bodyCopyColor);
        mSynopsisExpandButton.setTextColor(bodyCopyColor);
    }

    /**
     * Flipping the flag matches the argument because the only caller passes !mIsSynopsisExpanded:
     * from collapsed the argument is true, the continuation shows, the label becomes read less and
     * the flag becomes true.
     */
    private void toggleFullSynopsisVisibility(boolean shouldBeVisible) {
        mSynopsisContinuation.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
        mSynopsisExpandButton.setText(shouldBeVisible ? R.string.hp_show_information_read_less : R.string.hp_show_information_read_more);
        mIsSynopsisExpanded = !mIsSynopsisExpanded;
    }

    /**
     * Splits the about text at its first newline and marks up the show name in each part. For
     * "A\nB\nC" the parts are "A" and "B\nC"; with no newline the whole text is the opening and
     * the continuation is empty.
     */
    private String[] getSynopsisSections() {
        if (mShow == null || mShow.getAbout() == null) {
            return null;
        } else {
            String[] synopsisSections = new String[2];

            int index = mShow.getAbout().indexOf("\n");

            if (index == -1) {
                synopsisSections[0] = StringUtils.italicizeInstancesOfString(mShow.getAbout(), mShow.getName());
                synopsisSections[1] = "";
            } else {
                synopsisSections[0] = mShow.getAbout().substring(0, index);
                // Starting at index + 1 drops the newline itself; any later newlines stay inside
                // the continuation.
                synopsisSections[1] = mShow.getAbout().substring(index + 1, mShow.getAbout().length());
                synopsisSections[0] = StringUtils.italicizeInstancesOfString(synopsisSections[0], mShow.getName());
                synopsisSections[1] = StringUtils.italicizeInstancesOfString(synopsisSections[1], mShow.getName());
            }

            return synopsisSections;
        }
    }
}
