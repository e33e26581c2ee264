/*
 * Builds InformationCardView cards and puts each one into a container in place of any children it
 * had. addInformationCardsFromHold joins the hold's so-you-know text and optional text under the
 * cancellation-policy title and then calls addInformationCard. addInformationCard rejects a blank
 * title or description, picks the optional red tint and hands construction to
 * createInformationCard.
 */
package com.brironex.BriroNex.helpers

import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.data.hold.Hold
import com.brironex.ui.view.InformationCardView

object CheckoutInformationCardHelper {

    /**
     * Gracefully creates an information card view and adds it to the parent.
     * It will first clear all of its children, so that it's guaranteed not to appear multiple times if
     * it's called multiple times.
     */
    fun addInformationCard(
        context: Context,
        parent: ViewGroup,
        title: String?,
        description: String?,
        subtitle: String? = null,
        useColor: Boolean = true
    ) {
        // This check runs before removeAllViews, so a blank title or description leaves any
        // existing card in place.
        if (title.isNullOrBlank() || description.isNullOrBlank()) return

        val color = if (useColor) ContextCompat.getColor(context, R.color.tt_gradient_red) else null
        val card = createInformationCard(context, title, description, color, subtitle)
        parent.removeAllViews()
        parent.addView(card)
    }

    fun addInformationCardsFromHold(context: Context, parent: ViewGroup, hold: Hold) {
        var fullText = hold.holdTexts.soYouKnowText
        hold.holdTexts.optionalText?.let { optionalText ->
            if (optionalText.isNotEmpty()) {
                // Example: "A" and "B" give "A\nB", while an empty optional text adds no trailing
                // newline.
                fullText += "\n" + optionalText
            }
        }
        addInformationCard(
            context = context,
            parent = parent,
            title = context.getString(R.string.checkout_cancellation_policy_title),
            description = fullText
        )
    }

    private fun createInformationCard(
        context: Context, title: String, description: String, color: Int?, subtitle: String?
    ): InformationCardView {
        val card = InformationCardView(context)
        card.title = title
        card.description = description
        color?.let { card.color = it }

        // Both branches set visibility explicitly, so an empty subtitle is hidden just like a null
        // one.
        if (subtitle.isNullOrEmpty()) {
            card.shouldShowSubtitle(false)
        } else {
            card.shouldShowSubtitle(true)
            card.subtitle = subtitle
        }

        return card
    }
}
