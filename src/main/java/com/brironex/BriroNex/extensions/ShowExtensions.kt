/*
 * Adds country checks, feature flags and a conversion from a full show to the ShowSummary used by
 * listing cards.
 */
package com.brironex.BriroNex.extensions

import com.brironex.data.Show
import com.brironex.data.ShowSummary

import java.util.Locale

val Show.isInCanada get() = this.isInCountry(Locale.CANADA.country)
val Show.isInAustralia get() = this.isInCountry("AU")
val Show.isInUK get() = this.isInCountry(Locale.UK.country)

/**
 * The match ignores case. A missing location or locale leaves a null country, which never equals
 * the given code, so the show counts as in no country.
 */
fun Show.isInCountry(countryCode: String) = minifiedLocation?.locale?.country.equals(countryCode, true)

val Show.hasLottery get() = lotterySettings != null
val Show.hasRush get() = rushSettings != null

val Show.isGiftCard get() = productType == "GIFT_CARD"

/**
 * Both name and showName take the show's name. A missing poster gives an empty image URL, and
 * hasLottery and hasRush come from whether each settings object exists.
 */
val Show.toShowSummary get() = ShowSummary(
    name = name,
    showName = name,
    showUUID = id,
    showLocationUUID = locationId,
    lowPriceForRegularTickets = this.cheapestRegularTickets,
    imageUrl = poster?.imageUrl ?: "",
    rating = rating,
    rushHeroTextAvailabilityTom = rushSettings?.heroBadgeUnavailableText,
    lotteryHeroText = lotterySettings?.heroBadgeText,
    ratingCount = numberOfRatings,
    promotion = promotion,
    shouldShowPromotionsOnCards = shouldShowPromotionsOnCards,
    productType = productType,
    admissionType = admissionType,
    hasLottery = hasLottery,
    hasRush = hasRush,
    category = category,
    originalPosition = originalPosition
)
