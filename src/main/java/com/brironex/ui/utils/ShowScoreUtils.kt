package com.brironex.ui.utils

import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.data.Review

/** Texts of the audience reviews on a product page. */
object ShowScoreUtils {
    /** Up to two initials, e.g. "Jane Doe" gives "JD". */
    fun getInitials(name: String): String =
        name.split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }

    /** E.g. "12 reviews · 3 followers". */
    fun getAuthorSubtitle(reviewsCount: Int, followersCount: Int, stringResolver: StringResolver): String =
        stringResolver.getQuantityString(R.plurals.reviews_count, reviewsCount, reviewsCount) + " · " +
            stringResolver.getQuantityString(R.plurals.followers_count, followersCount, followersCount)

    fun getAdjectives(review: Review): String = review.adjectives.joinToString(", ")

    /** The count as the service shortens it (e.g. "1.2k"), worded for the total count. */
    fun getReviewTitle(shortReviewsCount: String, reviewsCount: Int, stringResolver: StringResolver): String =
        stringResolver.getQuantityString(R.plurals.show_score_reviews_title, reviewsCount, shortReviewsCount)
}
