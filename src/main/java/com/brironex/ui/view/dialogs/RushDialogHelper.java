/*
 * Builds and shows the rush ticket unlock dialogs through DialogUtils.showOkCancelMessage. Both
 * public methods use the same title from the rush phrase and differ in message and button text.
 * The unavailable variant adds a sentence from getRushUnavailableMessage saying when the next rush
 * sale opens. Only onOkClicked is wired; the other listener is passed as null.
 */
package com.brironex.ui.view.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.TimeManager;
import com.brironex.BriroNex.utils.RushUtils;
import com.brironex.data.DateNoTime;
import com.brironex.data.RushSettings;
import com.brironex.data.Show;
import com.brironex.data.ticket.RushTicketsInfo;
import com.brironex.ui.utils.CalendarUtils;
import com.brironex.ui.utils.DialogUtils;

import java.util.Calendar;

public class RushDialogHelper {
    /**
     * Shows the dialog for unlocking rush tickets when they are available.
     */
    public static void showRushUnlockAvailableDialog(Context context, RushSettings rushSettings, DialogInterface.OnClickListener onOkClicked) {
        // The title and message wrap phrases from RushUtils for the given settings, followed by
        // the available button string and the shared OK string.
        DialogUtils.showOkCancelMessage(context,
                new DialogUtils.DialogText(
                        context.getString(R.string.rush_tickets_dialog_title,
                                RushUtils.getRushPhrase(context.getResources(), rushSettings)),
                        context.getString(R.string.rush_tickets_dialog_available_message,
                                RushUtils.getRushTicketsPhrase(context.getResources(), rushSettings)),
                        context.getString(R.string.rush_tickets_dialog_available_button),
                        context.getString(R.string.cross_app_ok)),
                onOkClicked, null);
    }

    /**
     * Shows the dialog for unlocking rush tickets when they are not available.
     */
    public static void showRushUnlockUnavailableDialog(Context context, Show show, RushSettings rushSettings, DialogInterface.OnClickListener onOkClicked) {
        // The message takes two arguments: the rush tickets phrase and the next-sale sentence
        // built from the show.
        DialogUtils.showOkCancelMessage(context,
                new DialogUtils.DialogText(
                        context.getString(R.string.rush_tickets_dialog_title,
                                RushUtils.getRushPhrase(context.getResources(), rushSettings)),
                        context.getString(R.string.rush_tickets_dialog_unavailable_message,
                                RushUtils.getRushTicketsPhrase(context.getResources(), rushSettings),
                                getRushUnavailableMessage(context, show)),
                        context.getString(R.string.rush_tickets_dialog_unavailable_button),
                        context.getString(R.string.cross_app_ok)),
                onOkClicked, null);
    }

    /**
     * Determines the message about when the next rush sale starts.
     */
    private static String getRushUnavailableMessage(Context context, Show show) {
        // Reads rush settings from the show itself, not from the settings the caller passed to
        // showRushUnlockUnavailableDialog, so this phrase follows the show's own settings.
        RushSettings rushSettings = show.getRushSettings();
        String rushTicketsPhrase = RushUtils.getRushTicketsPhrase(context.getResources(), rushSettings);
        Calendar now = Calendar.getInstance();
        // The current time comes from TimeManager's real time, replacing the device time that
        // Calendar.getInstance starts with.
        now.setTime(TimeManager.getInstance().getRealTime());

        RushTicketsInfo sale = show.getNextRushSale(now);
        // With a next sale, its availability start supplies both the long day string, built from
        // its date alone via DateNoTime, and the time string. With none, a generic check-back
        // message carries only the phrase.
        if(sale != null) {
            Calendar availabilityDateTime = sale.getAvailabilityStart();

            return context.getString(R.string.rush_tickets_check_back_time,
                    CalendarUtils.getDayLongString(new DateNoTime(availabilityDateTime),
                            true),
                    CalendarUtils.getTimeString(context, availabilityDateTime),
                    rushTicketsPhrase);
        } else {
            return context.getString(R.string.rush_tickets_check_back_unknown,
                    rushTicketsPhrase);
        }
    }
}
