/*
 * Opens the show's date picker and showtime picker dialogs. Each method does nothing unless both
 * the current showtime and the show are given. Before the time picker opens, all offered showtimes
 * are scanned to decide whether the dialog gets the show's promotion text.
 */
package com.brironex.BriroNex.helpers;

import android.app.Dialog;
import android.content.Context;

import com.brironex.BriroNex.interfaces.OnDayClickedListener;
import com.brironex.data.DateNoTime;
import com.brironex.data.Show;
import com.brironex.data.Showtime;
import com.brironex.data.ticket.RegularTicketsInfo;
import com.brironex.ui.view.dialogs.ShowDatePickerDialog;
import com.brironex.ui.view.dialogs.ShowtimePickerDialog;

import java.util.ArrayList;

public class DateTimePickerHelper {

    public static void showDatePicker(Context context, Showtime showtime, Show show, OnDayClickedListener onDayClickedListener) {
        if (showtime != null && show != null) {

            // The dialog opens on the date of the current showtime.
            DateNoTime dateNoTime = new DateNoTime(showtime.getDate());
            ShowDatePickerDialog datePickerDialog = new ShowDatePickerDialog(context, show, dateNoTime, onDayClickedListener);

            datePickerDialog.show();
        }
    }

    public static void showTimePicker(Context context, Showtime originalShowtime, Show show, ArrayList<Showtime> showtimes, ShowtimePickerDialog.Listener listener) {
        if (originalShowtime != null && show != null) {
            // One showtime with a promoted regular ticket is enough; a showtime without ticket
            // info counts as having no promotion.
            boolean hasPromotion = false;
            for (Showtime showtime : showtimes) {
                RegularTicketsInfo regularTicketsInfo = showtime.getRegularTicketsInfo();
                if (regularTicketsInfo != null && regularTicketsInfo.hasPromotion()) {
                    hasPromotion = true;
                    break;
                }
            }

            // The dialog gets the original showtime only as its id. A null description means no
            // promotion text is shown.
            Dialog timePickerDialog = new ShowtimePickerDialog(context, showtimes, originalShowtime.getId(),
                    hasPromotion ? show.getAvailablePromotionDescription() : null,
                    listener);
            timePickerDialog.show();
        }
    }

}
