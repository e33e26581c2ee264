package com.brironex.BriroNex.helpers

import android.content.Context
import com.brironex.BriroNex.manager.PreferencesManager
import com.google.gson.reflect.TypeToken
import com.talsano.surveys.Talsano
import com.talsano.surveys.traits.UserTrait

/** App side of the survey SDK: starts it and keeps the user's survey traits (cleared on logout). */
object TalsanoSingleton {
    val talsanoTraitsKey = "talsano_traits"
    private var initialized = false

    fun isInitialized() = initialized

    fun isFirstPurchaseKey() = "is_first_purchase"

    /** Main thread, after PreferencesManager; traits saved before this are sent now. */
    fun initialize(context: Context) {
        Talsano.initialize(context)
        initialized = true
        val saved = savedTraits()
        if (saved.isNotEmpty()) Talsano.setUserTraits(saved.map { UserTrait(it.key, it.value) })
    }

    fun saveTraits(traits: List<UserTrait>) {
        PreferencesManager.getInstance().putObject(talsanoTraitsKey, savedTraits() + traits.associate { it.key to it.value })
        if (initialized) Talsano.setUserTraits(traits)
    }

    private fun savedTraits(): Map<String, String> =
        PreferencesManager.getInstance().getObject(talsanoTraitsKey, object : TypeToken<Map<String, String>>() {}.type, emptyMap())
}
