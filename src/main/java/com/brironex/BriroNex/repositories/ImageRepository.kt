package com.brironex.BriroNex.repositories

import android.util.Size

interface ImageRepository {
    /** Fetches the images into the memory cache at the given size; onComplete runs once all have finished, loaded or not. */
    fun loadImages(imagesToLoad: List<String>, size: Size, onComplete: () -> Unit)
}
