/*
 * Builds the text shown beside ticket barcodes: a label naming who each ticket is assigned to, and
 * a seat description used whenever a ticket has no non-blank display name. The label formats come
 * from string resources.
 */
package com.brironex.BriroNex.extensions

import android.content.Context

import com.brironex.BriroNex.R
import com.brironex.data.Ticket
import com.brironex.data.getFullName

/**
 * Returns null for an empty list, when no ticket has an assigned customer, when isAssignedCustomer
 * is true, or when index is out of range.
 */
fun List<Ticket>.getAssignedCustomerLabel(
    context: Context,
    index: Int,
    purchasingCustomerName: String,
    isAssignedCustomer: Boolean
): String? {
    if (isEmpty()) return null
    val hasAssignedCustomer = indices.any { this[it].barcode?.assignedCustomer != null }
    if (!hasAssignedCustomer || isAssignedCustomer) return null

    val ticket = getOrNull(index) ?: return null
    val label = ticket.barcode?.assignedCustomer?.getFullName()

    return when {
        // The first ticket always names the purchaser, even when its own barcode has an assigned
        // customer; the others use their assignee's name or the unassigned label.
        index == indices.first -> context.getString(R.string.order_confirmation_barcode_assigned_label, purchasingCustomerName)
        label != null -> context.getString(R.string.order_confirmation_barcode_assigned_label, label)
        else -> context.getString(R.string.order_confirmation_unassigned_label)
    }
}

fun Ticket.getBarcodeLabel(context: Context): String {
    return displayName?.takeIfNotBlank() ?: getFullSeatsInfo(context)
}

/**
 * Joins section, row and seat with the separator, skipping absent parts without leaving stray
 * separators, then adds the entry line after a newline, which leads the result when all three
 * parts are absent.
 */
fun Ticket.getFullSeatsInfo(context: Context, separator: String = ", "): String {
    var seatInfo = sectionName ?: ""

    seatInfo = if (!rowName.isNullOrEmpty()) {
        val rowText = context.getString(R.string.seat_row_label, rowName)
        if (seatInfo.isNotEmpty()) {
            "$seatInfo$separator$rowText"
        } else {
            rowText
        }
    } else {
        seatInfo
    }

    seatInfo = if (!seatName.isNullOrEmpty()) {
        val nameText = context.getString(R.string.seat_name_label, seatName)
        if (seatInfo.isNotEmpty()) {
            "$seatInfo$separator$nameText"
        } else {
            nameText
        }
    } else {
        seatInfo
    }

    if (!door.isNullOrEmpty()) {
        seatInfo += "\n${context.getString(R.string.entry_information_label, door)}"
    }

    return seatInfo
}
