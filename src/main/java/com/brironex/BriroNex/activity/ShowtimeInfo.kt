/*
 * Holds one showtime's booking details as a single Serializable value, so it can be serialized
 * whole.
 */
package com.brironex.BriroNex.activity

import com.brironex.data.hold.AdmissionType
import java.io.Serializable
import java.util.Calendar

/**
 * date is the only nullable field.
 */
data class ShowtimeInfo(val showId: Int, val showtimeId: Int, val maxTickets: Int, val date: Calendar?, val isAttraction: Boolean, val admissionType: AdmissionType, val rewardsAmount: Int, val productName: String, val locationId: Int) : Serializable
