package com.brironex.BriroNex.repositories

import com.brironex.server.ServerResponse

/** The state of a load: Loading (maybe with earlier data), Success with its data, or Error. */
sealed class Resource<out T>(
    val data: T? = null,
    val errorResponse: ServerResponse? = null,
    val exception: Exception? = null,
) {
    class Success<T>(data: T) : Resource<T>(data) {
        @Suppress("UNCHECKED_CAST")
        val safeData: T get() = data as T
    }

    class Error<T>(errorResponse: ServerResponse? = null, data: T? = null, exception: Exception? = null) :
        Resource<T>(data, errorResponse, exception)

    class Loading<T>(data: T? = null) : Resource<T>(data)
}
