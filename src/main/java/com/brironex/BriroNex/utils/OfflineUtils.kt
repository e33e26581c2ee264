package com.brironex.BriroNex.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.core.DefaultExecutorSupplier
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

object OfflineUtils {

    private val cacheCheckExecutorSupplier by lazy { DefaultExecutorSupplier(1) }

    /**
     * Writes the string to disk
     * @param context - The active context
     * @param fileName - The filename to save the string to
     * @param data - The string to save to the disk
     */
    @JvmStatic
    fun writeStringToDisk(context: Context, fileName: String, data: String) {
        try {
            // MODE_PRIVATE replaces any existing file of that name and limits access to this app.
            // An IOException is logged, not rethrown.
            val outputStreamWriter = OutputStreamWriter(
                context.openFileOutput(
                    fileName,
                    Context.MODE_PRIVATE
                )
            )
            try {
                outputStreamWriter.write(data)
            } finally {
                outputStreamWriter.close()
            }
        } catch (e: IOException) {
            Log.e("Exception", "File write failed: $e")
        }
    }

    /**
     * @param context - The active context
     * @param fileName - The filename to read the string from
     * @return - The String previously saved to disk, null if no String was successfully read
     */
    @JvmStatic
    fun readStringFromDisk(context: Context, fileName: String): String? {
        var ret: String? = null

        try {
            // A missing file throws FileNotFoundException, which is caught below, so null is
            // returned.
            val inputStream: InputStream? = context.openFileInput(fileName)

            if (inputStream != null) {
                try {
                    val inputStreamReader = InputStreamReader(inputStream)
                    val bufferedReader = BufferedReader(inputStreamReader)
                    val stringBuilder: StringBuilder = java.lang.StringBuilder()
                    var receiveString: String? = ""
                    // readLine strips line terminators, so the lines are joined with no separators:
                    // "a\nb" reads back as "ab".
                    while (bufferedReader.readLine().also { receiveString = it } != null) {
                        stringBuilder.append(receiveString)
                    }

                    ret = stringBuilder.toString()
                } finally {
                    inputStream.close()
                }
            }
        } catch (e: FileNotFoundException) {
            Log.e(context.javaClass.simpleName, "File not found: $e")
        } catch (e: IOException) {
            Log.e(context.javaClass.simpleName, "Issue reading file: $e")
        }

        return ret
    }

    @JvmStatic
    fun deleteFileFromDisk(context: Context, fileName: String): Boolean {
        // Returns false when no file was removed, including when none existed.
        return context.deleteFile(fileName)
    }

    /**
     * This function should be used to ensure that images used offline are on disk before hand.
     * A null url yields an early return; an image already in the disk cache is not downloaded again.
     * @param url - The String of the url, can be null
     */
    @JvmStatic
    fun downloadImageIfNecessaryForUrl(url: String?) {
        if (url == null) return
        val imagePipeline = Fresco.getImagePipeline()
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setRotationOptions(RotationOptions.autoRotate())
            .setLocalThumbnailPreviewsEnabled(true)
            .setProgressiveRenderingEnabled(false)
            .setCacheChoice(ImageRequest.CacheChoice.SMALL)
            .build()

        // Check to see if it is already in the cache
        val dataSource = imagePipeline.isInDiskCache(imageRequest)
        // The disk-cache check is asynchronous, so this method returns before the check or any
        // prefetch completes.
        dataSource.subscribe(object : BaseDataSubscriber<Boolean>() {
            override fun onNewResultImpl(dataSource: DataSource<Boolean>) {
                // Intermediate results are ignored, and only the final answer decides.
                if (!dataSource.isFinished) return
                // A null result triggers nothing. Only an explicit false starts the prefetch.
                if (dataSource.result != null && !dataSource.result!!) {
                    imagePipeline.prefetchToDiskCache(imageRequest, null)
                }
            }

            // If the cache check itself fails, the image is prefetched anyway so it is on disk for
            // offline use.
            override fun onFailureImpl(dataSource: DataSource<Boolean>) {
                imagePipeline.prefetchToDiskCache(imageRequest, null)
            }
        }, cacheCheckExecutorSupplier.forLocalStorageRead())
    }
}
