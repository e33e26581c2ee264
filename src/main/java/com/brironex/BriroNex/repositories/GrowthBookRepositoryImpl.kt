/*
 * All loads run in order on one daemon thread, and each load replaces the whole features object,
 * so readers see either the old set or the new one. Until a load succeeds, flags read as off,
 * numbers fall back to their own defaults and JSON values are empty.
 */
package com.brironex.BriroNex.repositories

import android.os.Handler
import android.os.Looper
import com.brironex.BriroNex.utils.ServerUtils
import org.json.JSONObject
import timber.log.Timber
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Feature flags from the feature service (GET /api/features/{clientKey}); each flag's defaultValue
 * is its value. Flags load when the instance is made and on refreshFeatures.
 */
class GrowthBookRepositoryImpl : GrowthBookRepository {
    @Volatile
    private var features = JSONObject()
    private val attributes = mutableMapOf<String, Any>()
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "growthbook").apply { isDaemon = true } }

    init {
        executor.execute { load() }
    }

    private fun load() {
        try {
            val connection = URL(ServerUtils.getApiServerUrl() + "/api/features/" + CLIENT_KEY).openConnection() as HttpURLConnection
            // getInputStream throws on HTTP error codes; finally still disconnects, and the catch
            // below keeps the previous flags.
            val body = try { connection.inputStream.bufferedReader().use { it.readText() } } finally { connection.disconnect() }
            features = JSONObject(body).optJSONObject("features") ?: JSONObject()
        } catch (e: Exception) {
            Timber.w(e, "Feature flags not loaded")
        }
    }

    private fun value(key: String): Any? = features.optJSONObject(key)?.opt("defaultValue")

    /**
     * isOn needs defaultValue to be Boolean true; a string "true" or the number 1 reads as off.
     */
    override fun getFeatureValue(feature: GrowthBookBoolean): Boolean = isOn(feature.growthBookKey)

    /** A boolean switch served by the flag service under [key]; off until the flags have loaded. */
    fun isOn(key: String): Boolean = value(key) == true

    /**
     * A number of any kind becomes a Double, e.g. 3 gives 3.0; a missing or non-numeric value
     * gives the feature's own default.
     */
    override fun getFeatureValue(feature: GrowthBookNumber): Double =
        (value(feature.growthBookKey) as? Number)?.toDouble() ?: feature.defaultValue

    override fun getFeatureValue(feature: GrowthBookJson): JSONObject =
        value(feature.growthBookKey) as? JSONObject ?: JSONObject()

    override fun addAttributes(attributes: Map<String, Any>) {
        synchronized(this.attributes) { this.attributes.putAll(attributes) }
    }

    override fun refreshFeatures(onDone: Runnable) {
        executor.execute {
            load()
            // onDone is posted to the main thread even after a failed load, since load catches its
            // exceptions.
            Handler(Looper.getMainLooper()).post(onDone)
        }
    }

    companion object {
        private const val CLIENT_KEY = "brironex-app"

        @JvmField
        val sharedInstance = GrowthBookRepositoryImpl()

        fun getSharedInstance() = sharedInstance
    }
}
