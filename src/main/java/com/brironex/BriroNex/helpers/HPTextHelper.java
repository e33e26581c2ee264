/*
 * Builds display strings for shows keyed by the HarryPotterShow enum: price disclaimers, a warning
 * string resource and three date formats. Price text falls back to a fixed per-show disclaimer
 * when there is no price or no price locale. Otherwise, two-part shows state both the full price
 * and a per-part price. Date formats use the default locale with the given time zone and add a
 * zone name only when includeTimeZone allows it.
 */
package com.brironex.BriroNex.helpers;

import android.content.res.Resources;

import com.brironex.BriroNex.R;
import com.brironex.data.HarryPotterShow;
import com.brironex.data.Price;
import com.brironex.ui.utils.CalendarUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HPTextHelper {

    public static String getWinnerPriceString(Resources res, HarryPotterShow show, Price price) {
        // format the disclaimer
        if (price == null || price.getLocale() == null) {
            if (show == null) {
                return res.getString(R.string.hp_nyc_lottery_price_disclaimer);
            }

            switch (show) {
                case MELBOURNE:    return res.getString(R.string.hp_melbourne_lottery_price_disclaimer);
                case LONDON:       return res.getString(R.string.hp_lon_lottery_price_disclaimer);
                case NEW_YORK: // pass thru
                default:           return res.getString(R.string.hp_nyc_lottery_price_disclaimer);
            }
        } else {
            if (show != null && show.isTwoParts()) {
                // Formats in the price's own locale rather than the device's.
                NumberFormat formatter = NumberFormat.getCurrencyInstance(price.getLocale());
                // Even whole prices drop fraction digits. An odd whole price like 45 halves to 22.5,
                // which keeps its cents so the two parts add up to the full price.
                if (!price.hasCentsValue() && price.getValue() % 2 == 0) {
                    formatter.setMaximumFractionDigits(0);
                }
                String twoPartPrice = formatter.format(price.getValue() / 2.0F);
                // Passes the full display price and the per-part price as the format arguments.
                return res.getString(R.string.hp_two_part_price_disclaimer, price.getDisplayString(), twoPartPrice);
            } else {
                return res.getString(R.string.hp_single_part_price_disclaimer, price.getDisplayString());
            }
        }
    }

    public static int getWarningText(HarryPotterShow show) {
        // A null show, and every show except MELBOURNE, gets the generic warning.
        if (show == null) {
            return R.string.hp_generic_warning_text;
        }

        switch (show) {
            case MELBOURNE:    return R.string.hp_au_warning_text;
            case LONDON:       // pass thru
            case NEW_YORK:     // pass thru
            default:           return R.string.hp_generic_warning_text;
        }
    }

    public static String getLongDayDateString(Date date, boolean shortMinutes, TimeZone timeZone, HarryPotterShow show) {
        Calendar now = Calendar.getInstance();
        // 604800000 ms is seven days: dates more than a week ahead add the month and day, while
        // nearer ones show only the weekday.
        boolean useYear = date.getTime() - now.getTimeInMillis() > 604800000 /*1 Week*/;
        boolean useTimeZone = includeTimeZone(show);

        String p = CalendarUtils.getPattern("MMM d");
        String timeFormat = shortMinutes ? "h:mma" : "ha";
        // Example: with shortMinutes true, a date three days ahead and no zone, the pattern is
        // "EEEE 'at' h:mma", giving text such as "Friday at 7:30PM".
        String pattern = "EEEE"+(useYear ? ", " + p : "")+" 'at' "+timeFormat+(useTimeZone ? " z" : "");

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static String getShortDayDateString(Date date, TimeZone timeZone, HarryPotterShow show) {
        boolean useTimeZone = includeTimeZone(show);

        String p = CalendarUtils.getPattern("MMMM d");
        String pattern = "EEE, "+p+", h:mma"+(useTimeZone ? " z" : "");

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static String getNoDayDateString(Date date, TimeZone timeZone, HarryPotterShow show) {
        boolean useTimeZone = includeTimeZone(show);

        String p = CalendarUtils.getPattern("MMMM d");
        String pattern = p+", h:mma"+(useTimeZone ? " z" : "");

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    private static boolean includeTimeZone(HarryPotterShow show) {
        // Checks only the device locale's country against the US, not the actual time zone.
        boolean currentLocaleIsEST = Locale.getDefault().getCountry().equals(Locale.US.getCountry());
        // Only NEW_YORK can add a zone name, and only on a US-country locale; every other show
        // never adds one.
        switch (show) {
            case NEW_YORK:
                return currentLocaleIsEST;
            case LONDON: // pass thru
            case MELBOURNE: // pass thru
            default:
                return false;
        }
    }
}
