package com.brironex.data

import org.json.JSONObject

/**
 * The name and email of someone a ticket is assigned to.
 */
data class MinifiedCustomer(val firstName: String, val lastName: String, val email: String) {
    constructor(json: JSONObject) : this(json.optString("firstName", ""), json.optString("lastName", ""), json.optString("email", ""))
}

fun MinifiedCustomer.getFullName() = "$firstName $lastName".trim()
@get:JvmName("fullNameOf")
val MinifiedCustomer.fullName get() = getFullName()
