/*
 * Header view that fills its own layout and shows the name of the show passed to setShow; the show
 * must not be null, because its name is read straight away.
 */
package com.brironex.ui.view.showdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.Show;

public class HPShowTitleView extends LinearLayout {
    private Show mShow;

    private TextView mShowName;

    public HPShowTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.view_hp_show_title, this);

        mShowName = (TextView)v.findViewById(R.id.hp_show_name);
    }

    public void setShow(Show show) {
        mShow = show;

        mShowName.setText(show.getName());
    }
}
