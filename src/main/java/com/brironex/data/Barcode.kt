package com.brironex.data

import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject

/**
 * A ticket's barcode: the image to show, its code and whom the ticket is assigned to.
 */
data class Barcode(val url: String?, val code: String?, val assignedCustomer: MinifiedCustomer?) {
    constructor(json: JSONObject) : this(
        json.optStringOrNull("url"),
        json.optStringOrNull("code"),
        json.toTypeOrNull("assignedCustomer") { MinifiedCustomer(it) }
    )
}
