/*
 * Shows one selectable showtime as a checkbox row: a first-part date and, when the showtime has a
 * second part, a second date. Checking the box, directly or by tapping anywhere on the row,
 * reports the new state and the showtime to the listener.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.extensions.HPShowExtensionsKt;
import com.brironex.BriroNex.helpers.HPTextHelper;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.Showtime;

public class SelectableShowtimePairView extends LinearLayout {
    public interface Listener {
        void onPairSelectionToggled(boolean isSelected, Showtime showtime);
    }

    private Listener mListener;
    private Showtime mShowtime;
    private CheckBox mCheckBox;
    private TextView mPart1;
    private TextView mPart2;
    private LinearLayout mPart2Container;

    public SelectableShowtimePairView(Context context, AttributeSet attrs, Showtime showtime, int showId, Listener listener) {
        super(context, attrs);
        mListener = listener;
        // The layout is inflated before setShowtime, which writes into the inflated text views.
        init(context);
        setShowtime(showtime, showId);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.view_selectable_showtime_pair, this);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mPart1 = (TextView) findViewById(R.id.part_1);
        mPart2 = (TextView) findViewById(R.id.part_2);
        mPart2Container = (LinearLayout) findViewById(R.id.part_2_container);

        // This fires on every checked change, including ones made in code, and always passes the
        // current showtime.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mListener != null) {
                mListener.onPairSelectionToggled(isChecked, mShowtime);
            }
        });
        // A tap on the row flips the checkbox, which then runs the change listener above, so the
        // listener is called only once per tap.
        view.setOnClickListener(v -> mCheckBox.setChecked(!mCheckBox.isChecked()));
    }

    private void setShowtime(Showtime showtime, int showId) {
        mShowtime = showtime;
        // A null showtime or an unknown show id returns early, so the texts, second-part
        // visibility and checkbox drawable keep their layout defaults.
        if (mShowtime == null) {
            return;
        }

        HarryPotterShow show = HarryPotterShow.fromShowId(showId);
        if (show == null) {
            return;
        }

        String part1String = HPTextHelper.getShortDayDateString(
                showtime.getDate().getTime(),
                showtime.getTimeZone(),
                show
        );
        mPart1.setText(part1String);

        // The second-date container is hidden with GONE when there is no second part, so it takes
        // no space.
        if (mShowtime.getPartTwoDate() != null) {
            String part2String = HPTextHelper.getShortDayDateString(
                    showtime.getPartTwoDate().getTime(),
                    showtime.getTimeZone(),
                    show
            );
            mPart2.setText(part2String);
            mPart2Container.setVisibility(View.VISIBLE);
        } else {
            mPart2Container.setVisibility(View.GONE);
        }

        mCheckBox.setButtonDrawable(HPShowExtensionsKt.getCheckboxDrawable(show));
    }
}
