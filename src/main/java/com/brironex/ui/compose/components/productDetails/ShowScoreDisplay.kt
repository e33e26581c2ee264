/*
 * Holds the values one score entry shows, all as given. Only profileImageUrl may be null, and the
 * initials and background color are always required.
 */
package com.brironex.ui.compose.components.productDetails

data class ShowScoreDisplay(
    val profileImageUrl: String?,
    val userName: String,
    val subtitle: String,
    val adjectives: String,
    val comment: String,
    val fiveStarScore: Float,
    val showtimeDate: String,
    val helpfulVotesCount: Int,
    val profileImageBackgroundColor: String,
    val userInitials: String,
)
