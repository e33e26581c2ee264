/*
 * Tickets panel whose only dynamic part is an alert button. setShow binds it through
 * AlertButtonHelper using the show's id, as a regular alert with show details as the analytics
 * source.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.helpers.AlertButtonHelper;
import com.brironex.data.AlertType;
import com.brironex.data.Show;
import com.brironex.ui.view.alert.HPAlertButton;

public class HPShowTicketsView extends LinearLayout {

    private Show mShow;
    private HPAlertButton mAlertButton;

    public HPShowTicketsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_hp_show_tickets, this);

        mAlertButton = findViewById(R.id.hp_alert_button);
    }

    public void setShow(Show show) {
        mShow = show;
        updateViews();
    }

    private void updateViews() {
        if (mShow == null) return;
        // A new helper is built on each setShow call; a null show leaves the button unbound.
        AlertButtonHelper helper = new AlertButtonHelper(mShow.getId(), AlertType.REGULAR, AnalyticsFields.Source.SHOW_DETAILS);
        helper.setAlertButton(mAlertButton);
    }
}
