/*
 * Builds a show summary block in code from four stacked text views. The owner fills them with
 * setShow and setInstitutionName, and the fixed more-info link forwards taps to the listener.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.Show;

/** Show details card: name, institution, the start of the about text and a link to the full info. */
public class ShowInfoView extends LinearLayout {
    public interface ShowInfoListener {
        void onOpenFullInfoClicked();
    }

    private final TextView mName;
    private final TextView mInstitution;
    private final TextView mAbout;
    private ShowInfoListener mListener;

    public ShowInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mName = addText();
        mInstitution = addText();
        mAbout = addText();
        // Only the first three lines of the about text show; the full text is reached through the
        // more-info link.
        mAbout.setMaxLines(3);
        TextView moreInfo = addText();
        moreInfo.setText(R.string.product_details_more_info);
        moreInfo.setOnClickListener(v -> {
            if (mListener != null) mListener.onOpenFullInfoClicked();
        });
    }

    private TextView addText() {
        TextView view = new TextView(getContext());
        addView(view);
        return view;
    }

    public void setListener(ShowInfoListener listener) {
        mListener = listener;
    }

    /**
     * Leaves the institution line as it is; that line is set only through setInstitutionName.
     */
    public void setShow(Show show) {
        mName.setText(show.getName());
        mAbout.setText(show.getAbout());
        // A null about text hides the line instead of leaving a blank gap; an empty string still
        // shows it.
        mAbout.setVisibility(show.getAbout() == null ? View.GONE : View.VISIBLE);
    }

    /** Null hides the institution line. */
    public void setInstitutionName(String name) {
        mInstitution.setText(name);
        mInstitution.setVisibility(name == null ? View.GONE : View.VISIBLE);
    }
}
