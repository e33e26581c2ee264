/*
 * Inflates two expandable sections: a one-line delivery-method section and a two-line
 * cancellation-policy section. Both are configured from a single DeliveryPolicyTexts bundle
 * assigned to displayInfo. Before the policy text is shown, every plain terms address in it is
 * rewritten as a link to the terms URL for the current location. Each section marks itself
 * selected to match its expanded state and forwards the change to the optional callbacks in the
 * bundle.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants
import com.brironex.BriroNex.manager.locations.LocationsManager

/**
 * Displays delivery and cancellation policies
 */
class DeliveryPolicyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each callback is nullable, and a null one is simply skipped when its section changes state.
     */
    data class DeliveryPolicyTexts(
        val deliveryMethodText: String,
        val policyText: String,
        val policyShouldStartExpanded: Boolean,
        val onDeliveryExpanded: (() -> Unit)?,
        val onCancellationExpanded: ((Boolean) -> Unit)?,
        val onTapLink: ((String?) -> Unit)?
    )

    private var locationsManager: LocationsManager
    /**
     * True only from a configure call with policyShouldStartExpanded set until the policy
     * section's first state change.
     */
    private var isExpandedFromInit = false

    init {
        View.inflate(context, R.layout.view_delivery_policy, this)
        locationsManager = LocationsManager.getInstance()
    }

    var displayInfo: DeliveryPolicyTexts? = null
        set(value) {
        field = value
            // Assigning null stores null but leaves the sections showing their previous content.
            value?.let { configure(value) }
        }

    private fun configure(texts: DeliveryPolicyTexts) {

        findViewById<ExpandableTextView>(R.id.delivery).setDisplayInfo(
            ExpandableTextView.DisplayInfo(
                texts.deliveryMethodText,
                context.getString(R.string.checkout_delivery_information_header),
                1,
                false,
                true,
                onTapRequired = false,
                onStateChanged = {
                    findViewById<ExpandableTextView>(R.id.delivery).isSelected = it
                    texts.onDeliveryExpanded?.invoke()
                }
            )
        )

        // Wraps each occurrence in [text](url) link form, with the URL chosen by the current
        // location; text without that address passes through unchanged.
        val linkedPolicyText = texts.policyText
            .replace("brironex.com/terms", "[brironex.com/terms](${PrivacyAndTermsConstants.getTermsUrl(locationsManager.currentLocation)})")

        // Lets the first policy callback report the initial expansion: with true, the first state
        // change invokes onCancellationExpanded(true) and every later change invokes it with
        // false.
        isExpandedFromInit = texts.policyShouldStartExpanded

        findViewById<ExpandableTextView>(R.id.policy).setDisplayInfo(
            ExpandableTextView.DisplayInfo(
                linkedPolicyText,
                context.getString(R.string.checkout_cancellation_policy_title),
                2,
                false,
                true,
                initiallyExpanded = texts.policyShouldStartExpanded,
                onTapLinks = texts.onTapLink,
                onStateChanged = {
                    findViewById<ExpandableTextView>(R.id.policy).isSelected = it
                    texts.onCancellationExpanded?.invoke(isExpandedFromInit)
                    isExpandedFromInit = false
                }
            )
        )
    }
}
