/*
 * Pulls structured details out of server error responses.
 */
package com.brironex.BriroNex.extensions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.brironex.data.SimilarAccountInformation
import com.brironex.server.ServerResponse
import com.brironex.server.api.response.parser.ApiHoldParser

val ServerResponse.similarAccountInformation: SimilarAccountInformation? get() =
    if (this.errorName == "SimilarAccountExists" && !this.errorDescription.isNullOrEmpty()) {
        try {
            Gson().fromJson(this.errorDescription, SimilarAccountInformation::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    } else {
        null
    }

/** The hold error named by this response, or null when it names none. */
fun ServerResponse.getHoldError(): ApiHoldParser.HoldError? = errorName?.let { ApiHoldParser.HoldError.fromString(it) }
