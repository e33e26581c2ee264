/*
 * Prefetches every URL into Fresco's bitmap cache and counts completions with one shared
 * subscriber; onComplete runs once the count reaches zero.
 */
package com.brironex.BriroNex.repositories

import android.net.Uri
import android.util.Size
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ImageRepositoryImpl : ImageRepository {
    override fun loadImages(imagesToLoad: List<String>, size: Size, onComplete: () -> Unit) {
        var remaining = imagesToLoad.size
        // With an empty list no request would report back, so the method completes at once.
        if (remaining == 0) {
            onComplete()
            return
        }
        val subscriber = object : BaseDataSubscriber<Void>() {
            private fun done() {
                // Success and failure both count down: with 3 URLs, the third result takes
                // remaining from 1 to 0 and calls onComplete. Results are delivered on the UI
                // thread, so the counter is changed on one thread.
                if (--remaining == 0) onComplete()
            }

            override fun onNewResultImpl(dataSource: DataSource<Void>) = done()

            override fun onFailureImpl(dataSource: DataSource<Void>) = done()
        }
        imagesToLoad.forEach { url ->
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).apply {
                if (size.width > 0 && size.height > 0) resizeOptions = ResizeOptions(size.width, size.height)
            }.build()
            Fresco.getImagePipeline().prefetchToBitmapCache(request, null)
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance())
        }
    }
}
