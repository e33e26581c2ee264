/*
 * Holds the fields used to display one tour stop. The show id, theater name and city are required,
 * while the dates and the state may be null. Equality and hashing cover all six fields, with
 * Calendar's own equals used for the dates.
 */
package com.brironex.BriroNex.fragment

import java.util.Calendar

class TourStopDisplayInformation (
        val showId: Int,
        val openDate: Calendar?,
        val closingDate: Calendar?,
        val theaterName: String,
        val city: String,
        val state: String?
) {
    override fun equals(other: Any?): Boolean =
            this === other || (
                    other is TourStopDisplayInformation &&
                            showId == other.showId &&
                            openDate == other.openDate &&
                            closingDate == other.closingDate &&
                            theaterName == other.theaterName &&
                            city == other.city &&
                            state == other.state
                    )

    /**
     * Starts from showId and folds in each field with multiplier 31, where a null date or state
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = showId
        result = 31 * result + (openDate?.hashCode() ?: 0)
        result = 31 * result + (closingDate?.hashCode() ?: 0)
        result = 31 * result + theaterName.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + (state?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TourStopDisplayInformation(showId=$showId, openDate=$openDate, closingDate=$closingDate, theaterName=$theaterName, city=$city, state=$state)"
    }
}
