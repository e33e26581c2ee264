/*
 * Builds an ActionBase from a title and optional subtitle, or from JSON primaryText and
 * secondaryText.
 */
package com.brironex.data.hero.display

import com.brironex.data.utils.getStringOrNull
import org.json.JSONObject

class NoteAction : ActionBase {
    constructor(title: String) : this(title, "")

    constructor(title: String, subtitle: String) : super(title, subtitle)

    /**
     * Missing JSON fields become empty strings, as in the title-only constructor.
     */
    constructor(json: JSONObject) : this(
        json.getStringOrNull("primaryText") ?: "",
        json.getStringOrNull("secondaryText") ?: ""
    )
}
