package com.brironex.data

import com.brironex.data.hero.HeroBase
import com.brironex.data.utils.optStringOrNull
import com.brironex.ui.compose.components.MediaCarouselItemDisplay
import org.json.JSONObject

/** A full-width home hero featuring one show with its image or video. */
class SuperHero(json: JSONObject) : HeroBase(json) {
    val show = ShowSummary(json.getJSONObject("show"))
    val media = MediaCarouselItemDisplay(imageUrl ?: show.posterImageUrl, json.optStringOrNull("videoUrl"))
}
