package com.brironex.newlogin.utils

import android.graphics.Bitmap

/** Software blur for the glass effect, run on a copy made smaller first to keep it cheap. */
object StackBlur {
    /** Shrinks [source] by [downscale], then blurs it by [radius] pixels of the small copy. */
    fun blurDownscaled(source: Bitmap, radius: Int, downscale: Int): Bitmap {
        val width = (source.width / downscale).coerceAtLeast(1)
        val height = (source.height / downscale).coerceAtLeast(1)
        val bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        blurPass(pixels, width, height, radius, horizontal = true)
        blurPass(pixels, width, height, radius, horizontal = false)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /** A box blur along rows or columns, with the edge pixels repeated past the border. */
    private fun blurPass(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        val window = 2 * radius + 1
        for (l in 0 until lines) {
            for (i in 0 until length) line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            val sums = IntArray(4)
            for (k in -radius..radius) add(sums, line[k.coerceIn(0, length - 1)], 1)
            for (i in 0 until length) {
                pixels[if (horizontal) l * width + i else i * width + l] =
                    (sums[0] / window shl 24) or (sums[1] / window shl 16) or (sums[2] / window shl 8) or (sums[3] / window)
                add(sums, line[(i - radius).coerceIn(0, length - 1)], -1)
                add(sums, line[(i + radius + 1).coerceIn(0, length - 1)], 1)
            }
        }
    }

    private fun add(sums: IntArray, color: Int, sign: Int) {
        sums[0] += sign * (color ushr 24)
        sums[1] += sign * (color shr 16 and 0xFF)
        sums[2] += sign * (color shr 8 and 0xFF)
        sums[3] += sign * (color and 0xFF)
    }
}
