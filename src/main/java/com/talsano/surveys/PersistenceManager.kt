/*
 * Keeps the survey SDK's local state in one private SharedPreferences file: traits as a JSON array
 * string, contact actions as a serializer string, the respondent UUID with its verification time,
 * and a string set of shown survey ids. The read-modify-write methods for traits, contact actions
 * and the respondent are synchronized on this object, so concurrent callers don't lose each
 * other's changes. Writes use apply, which updates memory at once and disk later.
 */
package com.talsano.surveys

import android.content.Context
import com.talsano.surveys.entities.models.ContactAction
import com.talsano.surveys.entities.models.Respondent
import com.talsano.surveys.helpers.updatedWith
import com.talsano.surveys.infrastructure.storage.contacts.ContactActionSerializer
import com.talsano.surveys.infrastructure.storage.contacts.ContactStore
import com.talsano.surveys.infrastructure.storage.interfaces.RespondentProvider
import com.talsano.surveys.targeting.provider.UserTraitsProvider
import com.talsano.surveys.traits.UserTrait
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** Keeps the SDK's user traits, contact queue, respondent and shown surveys in its own shared preferences. */
internal class PersistenceManager(
    context: Context,
    private val serializer: ContactActionSerializer,
) : UserTraitsProvider, ContactStore, RespondentProvider {
    private val preferences = context.getSharedPreferences("talsano_surveys", Context.MODE_PRIVATE)

    @Synchronized
    override fun provideUserTraits(): List<UserTrait> {
        // A missing key reads as an empty array; an object without key or value makes getString
        // throw.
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
                // Optional fields are written only when set, matching the has() checks in
                // provideUserTraits.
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

    override fun loadContactActions(): List<ContactAction> =
        preferences.getString(KEY_ACTIONS, null)?.let(serializer::deserializeContactActions).orEmpty()

    /**
     * Plus appends even when an equal action is already queued, while minus removes only the first
     * equal one.
     */
    override fun saveContactAction(action: ContactAction) = updateContactActions { it + action }

    override fun removeContactAction(action: ContactAction) = updateContactActions { it - action }

    @Synchronized
    override fun updateContactActions(update: (List<ContactAction>) -> List<ContactAction>) {
        // Load, update and store all happen under the lock, so two concurrent saves both end up in
        // the list.
        preferences.edit().putString(KEY_ACTIONS, serializer.serializeContactActions(update(loadContactActions()))).apply()
    }

    override fun saveRespondentVerificationTime(timeMs: Long) {
        preferences.edit().putLong(KEY_VERIFIED_AT, timeMs).apply()
    }

    override fun clearRespondentVerificationTime() {
        preferences.edit().remove(KEY_VERIFIED_AT).apply()
    }

    /** Drops the queued actions and gives this device a new respondent. */
    override fun clearUserData() {
        // Traits are kept here; clearTraits removes them.
        preferences.edit().remove(KEY_ACTIONS).remove(KEY_RESPONDENT).remove(KEY_VERIFIED_AT).remove(KEY_SHOWN_SURVEYS).apply()
    }

    @Synchronized
    override fun provideRespondent(): Respondent {
        // The first call creates and stores a UUID, and later calls return it until clearUserData
        // removes it.
        val uuid = preferences.getString(KEY_RESPONDENT, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(KEY_RESPONDENT, it).apply() }
        // Verified only means that a verification time is stored; its value isn't read here.
        return Respondent(uuid, preferences.contains(KEY_VERIFIED_AT))
    }

    fun provideShownSurveyIds(): Set<String> = preferences.getStringSet(KEY_SHOWN_SURVEYS, emptySet()).orEmpty()

    fun saveShownSurveyId(surveyId: String) {
        // Builds a new set instead of changing the one getStringSet returned; an id that is
        // already present leaves the set unchanged.
        preferences.edit().putStringSet(KEY_SHOWN_SURVEYS, provideShownSurveyIds() + surveyId).apply()
    }

    private companion object {
        const val KEY_TRAITS = "user_traits"
        const val KEY_ACTIONS = "contact_actions"
        const val KEY_VERIFIED_AT = "respondent_verified_at"
        const val KEY_RESPONDENT = "respondent_uuid"
        const val KEY_SHOWN_SURVEYS = "shown_surveys"
    }
}
