package com.brironex.data

import android.net.Uri

/** Only the purchaser paid, so a guest who was assigned tickets has no receipt. */
val Order.canViewReceipt: Boolean get() = !isAssignedCustomer

/** A geo uri at the theatre; without coordinates the map app searches by name and city. */
fun Order.getMapsUri(): Uri {
    val latLng = showTheater?.address?.latLng
    val name = showTheater?.name
    return Uri.parse("geo:${latLng?.latitude ?: 0.0},${latLng?.longitude ?: 0.0}?q=${Uri.encode(if (latLng == null) "$name, ${showTheater?.address?.city}" else name)}")
}
