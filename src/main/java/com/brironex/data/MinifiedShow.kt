/*
 * Extension helpers that search every showtime's sections for seat blocks to count deals, find the
 * largest block, the best discount and the price range, and that turn a show into a summary. Each
 * helper returns 0 or 0f when nothing matches.
 */
package com.brironex.data

/**
 * Counts blocks with at least minSeatCount seats, so blocks of 2, 4 and 6 seats with a minimum of
 * 4 give 2.
 */
fun MinifiedShow.numberOfDeals(minSeatCount: Int): Int =
    this.showtimes.flatMap { it.sections }.flatMap { it.seatBlocks }.count { it.seats.size >= minSeatCount }

/**
 * Returns the largest block's seat count across all shows in the list.
 */
fun List<MinifiedShow>.getMaxTickets(): Int =
    this.flatMap { it.showtimes }.flatMap { it.sections }.flatMap { it.seatBlocks }.maxByOrNull { it.seats.size }?.seats?.size
        ?: 0

/**
 * Only blocks big enough for numSeats count, and blocks without a discount are skipped.
 */
fun MinifiedShow.maxDealsDiscount(numSeats: Int) = this.showtimes
    .flatMap { it.sections }
    .flatMap { it.seatBlocks }
    .filter { it.seats.size >= numSeats }
    .mapNotNull { it.discountPercentage }
    .maxOrNull() ?: 0

val MinifiedShow.maxPrice: Float
    get() = this.showtimes
        .flatMap { it.sections }
        .flatMap { it.seatBlocks }
        .mapNotNull { it.salePrice?.value }
        .maxOrNull() ?: 0f

val MinifiedShow.minPrice: Float
    get() = this.showtimes
        .flatMap { it.sections }
        .flatMap { it.seatBlocks }
        .mapNotNull { it.salePrice?.value }
        .minOrNull() ?: 0f

/**
 * The name fills both of the first two slots, a null locationId becomes -1 and a null poster
 * becomes "".
 */
fun MinifiedShow.toShowSummary(): ShowSummary =
    ShowSummary(name,
            name,
            id,
            locationId = locationId ?: -1,
            posterImageUrl = posterMediaUrl ?: "",
            productType = productType)
