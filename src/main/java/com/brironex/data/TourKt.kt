/*
 * Exposes a tour's shows as a new list sorted by starting date.
 */
@file:JvmName("TourKt")

package com.brironex.data

val Tour.showsSortedByDate get() = shows.sortedBy { it.startingDate }
