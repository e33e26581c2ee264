/*
 * Holds the lottery card texts, images and the confetti flag that are parsed from one JSON object.
 * Every field except useConfetti may be null. The JSON constructor reads each key through the
 * shared opt and toType helpers and passes the values by position to the primary constructor.
 * Value equality, hashing and toString are written out by hand over all fifteen fields, so a new
 * field has to be added to all three for equal objects to keep hashing alike.
 */
package com.brironex.data.contentful

import com.brironex.data.utils.optBooleanOrNull
import com.brironex.data.utils.optStringOrNull
import com.brironex.data.utils.toTypeOrNull

import org.json.JSONObject

/**
 * Each asset field holds a ContentfulAsset, and that class's own equals and hashCode decide how
 * two settings objects compare.
 */
class ContentfulLotterySettings(
        val cardTitle: String?,
        val cardDescription: String?,
        val brandedLogo: ContentfulAsset?,
        val howItWorks: String?,
        val termsAndConditionsOpening: String?,
        val termsAndConditionsBody: String?,
        val facebookShareImage: ContentfulAsset?,
        val facebookShareLink: String?,
        val instagramShareImage: ContentfulAsset?,
        val mainImage: ContentfulAsset?,
        val groupEntryImage: ContentfulAsset?,
        val confirmationImage: ContentfulAsset?,
        val winnerImage: ContentfulAsset?,
        val claimText: String?,
        val useConfetti: Boolean
) {

    /**
     * Arguments are positional, so swapping two String lines would still compile but put one text
     * into another field. JSON keys don't follow the property names: lotteryInAppImage feeds
     * mainImage, and only useConfetti lacks the lottery prefix. useConfetti ends up true whenever
     * the boolean helper returns null, because of the trailing elvis fallback.
     */
    constructor(json: JSONObject) : this(
            json.optStringOrNull("lotteryCardTitleOverride"),
            json.optStringOrNull("lotteryCardDescriptionOverride"),
            json.toTypeOrNull("lotteryBrandedLogo") { ContentfulAsset(it) },
            json.optStringOrNull("lotteryHowItWorks"),
            json.optStringOrNull("lotteryTermsAndConditionsOpening"),
            json.optStringOrNull("lotteryTermsAndConditionsBody"),
            json.toTypeOrNull("lotteryFacebookShareImage") { ContentfulAsset(it) },
            json.optStringOrNull("lotteryFacebookShareLink"),
            json.toTypeOrNull("lotteryInstagramShareImage") { ContentfulAsset(it) },
            json.toTypeOrNull("lotteryInAppImage") { ContentfulAsset(it) },
            json.toTypeOrNull("lotteryGroupEntryImage") { ContentfulAsset(it) },
            json.toTypeOrNull("lotteryInAppConfirmationImage") { ContentfulAsset(it) },
            json.toTypeOrNull("lotteryInAppWinnerImage") { ContentfulAsset(it) },
            json.optStringOrNull("lotteryClaimText"),
            json.optBooleanOrNull("useConfetti", true) ?: true
    )

    /**
     * Identity returns true at once, and null or any other type is unequal. After that, fields are
     * compared in declaration order and the first difference returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentfulLotterySettings) return false

        if (cardTitle != other.cardTitle) return false
        if (cardDescription != other.cardDescription) return false
        if (brandedLogo != other.brandedLogo) return false
        if (howItWorks != other.howItWorks) return false
        if (termsAndConditionsOpening != other.termsAndConditionsOpening) return false
        if (termsAndConditionsBody != other.termsAndConditionsBody) return false
        if (facebookShareImage != other.facebookShareImage) return false
        if (facebookShareLink != other.facebookShareLink) return false
        if (instagramShareImage != other.instagramShareImage) return false
        if (mainImage != other.mainImage) return false
        if (groupEntryImage != other.groupEntryImage) return false
        if (confirmationImage != other.confirmationImage) return false
        if (winnerImage != other.winnerImage) return false
        if (claimText != other.claimText) return false
        if (useConfetti != other.useConfetti) return false

        return true
    }

    /**
     * Folds each field into the result with the multiply-by-31 step, counting a null field as 0,
     * so the hash covers exactly the fields that equals compares. Int overflow wraps silently. For
     * example, if only cardTitle is set, with hash h, and useConfetti is true, the result is h
     * times 31 to the fourteenth power plus 1231, reduced to 32 bits.
     */
    override fun hashCode(): Int {
        var result = cardTitle?.hashCode() ?: 0
        result = 31 * result + (cardDescription?.hashCode() ?: 0)
        result = 31 * result + (brandedLogo?.hashCode() ?: 0)
        result = 31 * result + (howItWorks?.hashCode() ?: 0)
        result = 31 * result + (termsAndConditionsOpening?.hashCode() ?: 0)
        result = 31 * result + (termsAndConditionsBody?.hashCode() ?: 0)
        result = 31 * result + (facebookShareImage?.hashCode() ?: 0)
        result = 31 * result + (facebookShareLink?.hashCode() ?: 0)
        result = 31 * result + (instagramShareImage?.hashCode() ?: 0)
        result = 31 * result + (mainImage?.hashCode() ?: 0)
        result = 31 * result + (groupEntryImage?.hashCode() ?: 0)
        result = 31 * result + (confirmationImage?.hashCode() ?: 0)
        result = 31 * result + (winnerImage?.hashCode() ?: 0)
        result = 31 * result + (claimText?.hashCode() ?: 0)
        result = 31 * result + useConfetti.hashCode()
        return result
    }

    /**
     * Lists every field through string templates, so null fields print as null and assets print
     * through their own toString.
     */
    override fun toString(): String {
        return "ContentfulLotterySettings(cardTitle=$cardTitle, cardDescription=$cardDescription, " +
                "brandedLogo=$brandedLogo, howItWorks=$howItWorks, " +
                "termsAndConditionsOpening=$termsAndConditionsOpening, " +
                "termsAndConditionsBody=$termsAndConditionsBody, facebookShareImage=$facebookShareImage, " +
                "facebookShareLink=$facebookShareLink, instagramShareImage=$instagramShareImage, " +
                "mainImage=$mainImage, groupEntryImage=$groupEntryImage, " +
                "confirmationImage=$confirmationImage, winnerImage=$winnerImage, " +
                "claimText=$claimText, useConfetti=$useConfetti)"
    }
}
