/*
 * Reads a product's rush display settings: images, texts and share links from keys prefixed
 * "rush", plus two unprefixed flags. Every value is taken once, in the constructor.
 */
package com.brironex.data.contentful

import com.brironex.data.utils.optBooleanOrNull
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull
import org.json.JSONObject

/** Rush display settings of a product, read as ContentfulLotterySettings reads the lottery's. */
class ContentfulRushSettings(json: JSONObject) {
    val brandedLogo = json.toTypeOrNull("rushBrandedLogo") { ContentfulAsset(it) }
    val howItWorks = json.optStringOrNull("rushHowItWorks")
    val termsAndConditionsOpening = json.optStringOrNull("rushTermsAndConditionsOpening")
    val termsAndConditionsBody = json.optStringOrNull("rushTermsAndConditionsBody")
    val facebookShareImage = json.toTypeOrNull("rushFacebookShareImage") { ContentfulAsset(it) }
    val facebookShareLink = json.optStringOrNull("rushFacebookShareLink")
    val instagramShareImage = json.toTypeOrNull("rushInstagramShareImage") { ContentfulAsset(it) }
    val splashScreenImage = json.toTypeOrNull("rushSplashScreenImage") { ContentfulAsset(it) }
    val unlockedConfirmationImage = json.toTypeOrNull("rushUnlockedConfirmationImage") { ContentfulAsset(it) }
    /**
     * Whenever the lookup yields null, this falls back to true, so confetti is on unless the JSON
     * gives a false value.
     */
    val useConfetti = json.optBooleanOrNull("useConfetti", true) ?: true
    /**
     * The opposite default: new designs stay off unless the lookup yields true.
     */
    val useNewRushDesigns = json.optBooleanOrNull("useNewRushDesigns") ?: false
}
