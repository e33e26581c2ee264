/*
 * Builds display text for a block of seats. One form is a localized label made from Android string
 * and plural resources. The other is a short row-and-seat code that needs no resources. The label
 * starts from the section name, then adds a row part and a seats part. Each part gets the
 * separator in front only when the buffer already holds text, so an empty section name gives no
 * leading separator.
 */
package com.brironex.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brironex.BriroNex.R;
import com.brironex.data.hold.SeatsInfo;

import java.util.List;

public class SeatsInfoUtils {

	/**
	 * Uses " - " as the separator, so the result reads like section - row - seats.
	 */
	public static String getFullSeatsInfo(Context context, SeatsInfo seatsInfo) {
		return getFullSeatsInfo(context, seatsInfo, " - ");
	}

	public static String getFullSeatsInfo(Context context, SeatsInfo seatsInfo, String separator) {
		// A missing info object or section name yields an empty string rather than a partial
		// label.
		if (seatsInfo == null || seatsInfo.getSectionName() == null)
			return "";

		StringBuffer res = new StringBuffer();
		res.append(seatsInfo.getSectionName());

		Resources resources = context.getResources();

		String row = seatsInfo.getRow();
		if (row != null && !row.isEmpty()) {
			if (res.length() > 0) {
				res.append(separator);
			}
			res.append(resources.getString(R.string.ticket_selection_row, row));
		}
		List<String> seats = seatsInfo.getSeats();
		String seatsStr = null;
        // An explicit seat list wins over the start and end fields. Its first and last entries
        // form the range, and its size picks the plural form. For example, ["4","5","6"] passes
        // start "4", end "6" and quantity 3. A single seat passes end as null.
        if (seats.size() > 0) {
            String startSeat = seats.get(0);
            String endSeat = null;
            if (seats.size() > 1) {
                endSeat = seats.get(seats.size() - 1);
            }
			seatsStr = resources.getQuantityString(R.plurals.ticket_selection_x_seats, seats.size(), startSeat, endSeat);
        } else {
            String startSeat = seatsInfo.getStartSeat();
            String endSeat = seatsInfo.getEndSeat();
            if (!TextUtils.isEmpty(startSeat)) {
                // With no list, only the start and end fields are known, so the quantity is 1 or
                // 2. It serves only to choose the singular or plural wording.
                int sizePosition = TextUtils.isEmpty(endSeat) ? 1 : 2;
                seatsStr = resources.getQuantityString(R.plurals.ticket_selection_x_seats, sizePosition, startSeat, endSeat);
            }

        }
		if (seatsStr != null) {
			if (res.length() > 0) {
				res.append(separator);
			}
			res.append(seatsStr);
		}

		return res.toString();
	}

	/**
	 * Concatenates row, start seat and end seat, with a dash only before the end seat. For
	 * example, row "C", start "4", end "9" gives "C4-9". Null comes back when all three are null
	 * or empty.
	 */
	public static String getRowAndSeatsString(SeatsInfo seatsInfo) {
		if (seatsInfo == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		appendIfNotNullOrEmpty(builder, seatsInfo.getRow(), null);
		appendIfNotNullOrEmpty(builder, seatsInfo.getStartSeat(), null);
		appendIfNotNullOrEmpty(builder, seatsInfo.getEndSeat(), "-");
		String res = builder.toString();
		if (res.isEmpty()) {
			return null;
		}
		return res;
	}

	private static void appendIfNotNullOrEmpty(StringBuilder builder, String str, String prefix) {
		if (str != null && !str.isEmpty()) {
			if (prefix != null) {
				builder.append(prefix);
			}
			builder.append(str);
		}
	}

}
