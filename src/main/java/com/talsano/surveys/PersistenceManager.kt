package com.talsano.surveys

import android.content.Context
import com.talsano.surveys.helpers.updatedWith
import com.talsano.surveys.targeting.provider.UserTraitsProvider
import com.talsano.surveys.traits.UserTrait
import org.json.JSONArray
import org.json.JSONObject

/** Keeps the SDK's user traits in its own shared preferences. */
internal class PersistenceManager(context: Context) : UserTraitsProvider {
    private val preferences = context.getSharedPreferences("talsano_surveys", Context.MODE_PRIVATE)

    @Synchronized
    override fun provideUserTraits(): List<UserTrait> {
        val array = JSONArray(preferences.getString(KEY_TRAITS, "[]"))
        return (0 until array.length()).map { index ->
            val json = array.getJSONObject(index)
            UserTrait(
                key = json.getString("key"),
                value = json.getString("value"),
                timestampMs = json.optLong("timestamp").takeIf { json.has("timestamp") },
                throttledToMs = json.optLong("throttled_to").takeIf { json.has("throttled_to") },
            )
        }
    }

    /** Saves traits over the stored ones with the same keys. */
    @Synchronized
    fun saveTraits(traits: List<UserTrait>) {
        val array = JSONArray()
        provideUserTraits().updatedWith(traits).forEach { trait ->
            array.put(JSONObject().apply {
                put("key", trait.key)
                put("value", trait.value)
                trait.timestampMs?.let { put("timestamp", it) }
                trait.throttledToMs?.let { put("throttled_to", it) }
            })
        }
        preferences.edit().putString(KEY_TRAITS, array.toString()).apply()
    }

    @Synchronized
    fun clearTraits() {
        preferences.edit().remove(KEY_TRAITS).apply()
    }

    private companion object {
        const val KEY_TRAITS = "user_traits"
    }
}
