package com.brironex.BriroNex.utils

import android.net.Uri

/** CMS image urls asking the image service for an image of a view's size. */
object ContentfulUrlImageUtils {
    private const val MAX_SIZE = 4000

    /**
     * [url] with "w" and "h" (at most 4000, the service's limit) and "fit=fill", so the image is
     * scaled and cropped to [width] x [height] pixels. Without a size (before layout) the url is left
     * as it is. The sizes are in pixels already, so [density] changes nothing.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun getOptimizationUrl(density: Float, width: Int, height: Int, url: String): String {
        if (width <= 0 || height <= 0) return url
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("w", minOf(width, MAX_SIZE).toString())
            .appendQueryParameter("h", minOf(height, MAX_SIZE).toString())
            .appendQueryParameter("fit", "fill")
            .build().toString()
    }
}
