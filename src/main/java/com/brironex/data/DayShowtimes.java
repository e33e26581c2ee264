package com.brironex.data;

import java.util.ArrayList;

/**
 * The showtimes of one day.
 */
public class DayShowtimes extends ArrayList<Showtime> {
    public DayShowtimes() {
    }

    public DayShowtimes(DayShowtimes other) {
        super(other);
    }

    /** The showtimes of the given day part; null gives all of them. */
    public ArrayList<Showtime> getDayPartShowtimes(DayPart dayPart) {
        ArrayList<Showtime> result = new ArrayList<>();
        for (Showtime showtime : this) {
            if (dayPart == null || showtime.getDayPart() == dayPart) result.add(showtime);
        }
        return result;
    }
}
