/*
 * Renders the checkout review screen from the hold and show held in the CheckoutViewModel scoped
 * to the host activity. Each observer renders only when the other value is already set, so
 * whichever arrives last triggers the first render and later changes re-render. Rendering fills
 * the hold details view and then replaces the cancellation-policy card.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.helpers.CheckoutInformationCardHelper
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.data.Show
import com.brironex.data.hold.Hold
import com.brironex.ui.view.HoldReviewDetailsView

class CheckoutReviewFragment : Fragment() {

    private val model: CheckoutViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_checkout_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two observers are needed because either LiveData may emit first, and neither renders
        // until the other has a value.
        model.hold.observe(viewLifecycleOwner) { hold ->
            model.show.value?.let { show ->
                setHoldInformation(hold, show)
            }
        }

        model.show.observe(viewLifecycleOwner) { show ->
            model.hold.value?.let { hold ->
                setHoldInformation(hold, show)
            }
        }
    }

    private fun setHoldInformation(hold: Hold, show: Show) {
        val holdDetailsView = requireView().findViewById<HoldReviewDetailsView>(R.id.hold_details)
        holdDetailsView.posterUrl = show.poster?.imageUrl
        holdDetailsView.showName = show.name
        holdDetailsView.venueName = show.venueName
        holdDetailsView.setHold(hold, show.timeZone, show.hideAllocationDate)

        // With no context this returns after the details view is already filled, so only the card
        // is skipped; the helper clears the container first, so repeated renders leave a single
        // card.
        CheckoutInformationCardHelper.addInformationCard(
            context ?: return,
            requireView().findViewById<LinearLayout>(R.id.information_cards),
            context?.getString(R.string.checkout_cancellation_policy_title),
            hold.holdTexts.soYouKnowText
        )
    }
}
