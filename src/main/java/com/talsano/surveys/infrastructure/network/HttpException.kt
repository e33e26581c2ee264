package com.talsano.surveys.infrastructure.network

import java.io.IOException

class HttpException(val responseCode: Int, message: String) : IOException("HTTP $responseCode: $message")

/** Timeouts, throttling and server errors may pass on a later try; other client errors will not. */
fun HttpException.canRetry(): Boolean = responseCode == 408 || responseCode == 429 || responseCode >= 500
