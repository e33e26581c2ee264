/*
 * Bundles what an upcoming-order entry shows: the show name, an optional poster URL and venue, a
 * preformatted date string, the show's Calendar time and an optional countdown. equals and
 * hashCode cover all six fields, with null fields hashing to 0, so equal contents give equal
 * instances and equal hash codes.
 */
package com.brironex.newlogin.screens

import java.util.Calendar

class UpcomingOrderDisplay(
    val showName: String,
    val posterImageUrl: String?,
    val dateString: String,
    val venueName: String?,
    val showDateTime: Calendar,
    val countdown: UpcomingOrderCountdownState?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpcomingOrderDisplay) return false
        return showName == other.showName &&
            posterImageUrl == other.posterImageUrl &&
            dateString == other.dateString &&
            venueName == other.venueName &&
            showDateTime == other.showDateTime &&
            countdown == other.countdown
    }

    override fun hashCode(): Int {
        var result = showName.hashCode()
        result = 31 * result + (posterImageUrl?.hashCode() ?: 0)
        result = 31 * result + dateString.hashCode()
        result = 31 * result + (venueName?.hashCode() ?: 0)
        // Calendar equality and hashing depend on the instant and also on settings such as the
        // time zone. Two displays for the same instant in different zones are therefore unequal.
        result = 31 * result + showDateTime.hashCode()
        result = 31 * result + (countdown?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UpcomingOrderDisplay(showName=$showName, posterImageUrl=$posterImageUrl, dateString=$dateString, venueName=$venueName, showDateTime=$showDateTime, countdown=$countdown)"
    }
}
