/*
 * Converts a list of ContactAction values to and from a JSON string, using the injected Json
 * configuration and the ContactAction serializer wrapped in a list serializer. Each call builds
 * its own list serializer, so the two methods share no state beyond the Json instance.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.entities.models.ContactAction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class TalsanoContactActionSerializer(private val jsonSerialization: Json): ContactActionSerializer {

    override fun serializeContactActions(actions: List<ContactAction>) : String {
        val serializer: KSerializer<List<ContactAction>> = ListSerializer(
            ContactAction.serializer())
        return jsonSerialization.encodeToString(serializer, actions)
    }

    override fun deserializeContactActions(serializedActions: String): List<ContactAction> {
        val serializer: KSerializer<List<ContactAction>> = ListSerializer(
            ContactAction.serializer())
        // Malformed input makes decodeFromString throw rather than return an empty list; the JSON
        // text "[]" yields an empty list.
        return jsonSerialization.decodeFromString(serializer, serializedActions)
    }
}
