package com.brironex.data.hold;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.graphics.Typeface;

import org.json.JSONObject;

/**
 * A note on one seat of a hold (e.g. a restricted view).
 */
public class SeatDetails {
    private final String mSeat;
    private final String mDetails;

    public SeatDetails(JSONObject json) {
        mSeat = json.optString("seat", "");
        mDetails = json.optString("details", "");
    }

    /** "Row R, Seat S" in bold, then the note on the next line. */
    public SpannableStringBuilder getFormattedSpannableStringBuilder(Context context, String row) {
        SpannableStringBuilder builder = new SpannableStringBuilder("Row " + row + ", Seat " + mSeat);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.append("\n").append(mDetails);
    }
}
