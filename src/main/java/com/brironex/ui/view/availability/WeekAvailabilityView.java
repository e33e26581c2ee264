/*
 * Horizontal row of seven bold text views, one per weekday. setDaysNames sets their labels and
 * setAvailability sets their colours.
 */
package com.brironex.ui.view.availability;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;
import com.brironex.ui.Color;
import com.brironex.ui.utils.FontUtils;
import com.brironex.ui.view.FontTextView;

public class WeekAvailabilityView extends LinearLayout {

    FontTextView[] mDaysViews = new FontTextView[7];

    public WeekAvailabilityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);

        // A single layout params object, with a right margin, is given to all seven views.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.margin6);
        for (int i=0; i<7; i++) {
            FontTextView textView = new FontTextView(getContext());
            textView.setLayoutParams(lp);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setFont(FontUtils.Font.HKGrotesk_Bold);
            mDaysViews[i] = textView;
            addView(textView);
        }
    }

    public void setDaysNames(String[] daysNames) {
        // Only the first seven names are used. With fewer, the later views keep their text, and a
        // null array throws.
        for (int i=0; i<Math.min(daysNames.length, 7); i++) {
            mDaysViews[i].setText(daysNames[i]);
        }
    }

    public void setAvailability(boolean[] availability) {
        for (int i=0; i<Math.min(availability.length, 7); i++) {
            // True colours a day red and false colours it grey, with the same seven-entry bound as
            // setDaysNames.
            mDaysViews[i].setTextColor(availability[i]? Color.getRed() : Color.getGrey5());
        }
    }

}
