/*
 * Sends one blocking HTTP request to baseUrl plus path and returns the response body as text. Any
 * status outside 200..299 becomes an HttpException carrying the code and the error body, or an
 * empty message if the server sent no error stream.
 */
package com.talsano.surveys.infrastructure.network

import java.net.HttpURLConnection
import java.net.URL

/** Plain JSON-over-HTTP calls to the SDK backend at baseUrl (a setting, never a fixed host). */
internal class HttpClient(private val baseUrl: String) {
    fun request(method: String, path: String, body: String? = null): String {
        // trimEnd drops trailing slashes from baseUrl so that a path starting with '/' joins
        // without a doubled slash; for example, a base ending in '/' plus "/api/v1/surveys" gives
        // a single '/' between them.
        val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            if (code !in 200..299) {
                throw HttpException(code, connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty())
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // This runs in finally, so the connection is released on success, on HttpException and
            // on any I/O failure alike.
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
