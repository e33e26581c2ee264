/*
 * Shows a calendar for one show inside a dialog, with a promotion banner when the show has a
 * promotion description. ShowCalendarHelper builds the calendar and gets its day and header views
 * through this class's supplier methods. A tapped day goes to the caller's optional listener, and
 * then the dialog hides.
 */
package com.brironex.ui.view.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.helpers.ShowCalendarHelper;
import com.brironex.BriroNex.interfaces.OnDayClickedListener;
import com.brironex.data.DateNoTime;
import com.brironex.data.Show;
import com.brironex.ui.view.CalendarMonthView;
import com.brironex.ui.view.CalendarView;

/**
 * Dialog to pick a date on the calendar
 */
public class ShowDatePickerDialog extends DelayedHideDialog implements
        OnDayClickedListener,
        CalendarMonthView.CalendarDayViewSupplier {

    private CalendarView mCalendar;
    private ShowCalendarHelper mShowCalendarHelper;
    private TextView mPromoLabel;
    private View mPromoContainer;
    private OnDayClickedListener mListener;

    public ShowDatePickerDialog(@NonNull Context context,
                                @NonNull Show show,
                                @Nullable DateNoTime selectedDate,
                                @Nullable OnDayClickedListener listener) {
        super(context);

        // May be null, in which case a day tap only hides the dialog.
        mListener = listener;

        setContentView(R.layout.dialog_show_date_picker);
        mCalendar = findViewById(R.id.dialog_show_date_picker_calendar);
        mPromoContainer = findViewById(R.id.dialog_show_date_picker_promo_section);
        mPromoLabel = findViewById(R.id.dialog_show_date_picker_promo_label);

        mShowCalendarHelper = new ShowCalendarHelper(show, this, context);
        // This dialog is passed as the calendar's collaborator here; it implements both
        // OnDayClickedListener and CalendarDayViewSupplier, so day taps reach onDayClicked and day
        // views come from the methods below.
        mShowCalendarHelper.setCalendarView(mCalendar, this, false, selectedDate, 31);

        setPromoLabel(show.getAvailablePromotionDescription());
    }

    /**
     * A null or empty description hides the whole promo container rather than leaving an empty
     * label on screen.
     */
    private void setPromoLabel(String promoDescription) {
        if (!TextUtils.isEmpty(promoDescription)) {
            mPromoLabel.setText(promoDescription);
            mPromoContainer.setVisibility(View.VISIBLE);
        } else {
            mPromoContainer.setVisibility(View.GONE);
        }

    }

    /* OnDayClickedListener */

    @Override
    public void onDayClicked(DateNoTime clickedDate) {
        if (mListener != null) {
            mListener.onDayClicked(clickedDate);
        }

        // The dialog hides after every tap, whether or not a listener was given.
        hide();
    }

    /* CalendarDayViewSupplier */

    @Override
    public View getCalendarDayView(Context context, int year, int month, int day, int state) {
        // The state argument is not passed on, so the helper builds the day view from the date
        // alone.
        return mShowCalendarHelper.getRegularCalendarDayView(context, year, month, day);
    }

    @Override
    public View getCalendarDayHeaderView(Context context, int offset) {
        return mShowCalendarHelper.getShortDayCalendarHeaderView(context, offset, true);
    }
}
