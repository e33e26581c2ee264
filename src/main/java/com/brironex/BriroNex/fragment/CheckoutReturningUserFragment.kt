/*
 * Shows a read-only checkout summary for a returning user, filling in contact, payment, hold and
 * show details from the activity-scoped CheckoutViewModel and sending the user's choices back to
 * it. onStart fills and wires the views, and onStop detaches the scroll listener and the hold and
 * show observers, so both are attached again on every start. Two observers combine hold and show,
 * and the details render only once both have a value. The scroll position is written to the view
 * model on every scroll and restored by a posted scrollTo after layout. Tapping a contact or
 * payment summary backs up those fields and posts an edit state.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import com.brironex.BriroNex.R
import com.brironex.BriroNex.helpers.CheckoutInformationCardHelper
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.data.PaymentMethodType
import com.brironex.data.Show
import com.brironex.data.hold.Hold
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.AddVoucherView
import com.brironex.ui.view.CheckoutFooterView
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.HoldReviewDetailsView
import com.brironex.ui.view.InformationCardView

class CheckoutReturningUserFragment : ScrollingFragment(), AddVoucherView.Listener {
    override val scrollViewId = R.id.scroll_view

    /**
     * Scoped to the activity, so the scroll amount, SMS choice and field values it holds outlive
     * this fragment's view.
     */
    private val model: CheckoutViewModel by activityViewModels()

    private var footerListener: CheckoutFooterView.Listener? = null

    /**
     * Fires on every scroll change and stores scrollY, falling back to 0 when the view is already
     * gone.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        val scrollView: ScrollView? = view?.findViewById(R.id.scroll_view)
        model.returningUserScrollAmount = scrollView?.scrollY ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_checkout_returning_user, container, false)
    }

    override fun onStart() {
        super.onStart()

        // initFromVM runs before the SMS checkbox listener is set below, so on the first start
        // restoring isChecked does not call onCanReceiveSmsChanged.
        initFromVM()
        initButtons()

        requireView().findViewById<CheckoutFooterView>(R.id.footer_container).apply {
            showPriceInfo(true)
            showPaymentTermsInfo(true)
            // footerListener is null when the host activity does not implement
            // CheckoutFooterView.Listener (see onAttach).
            setListener(footerListener)
        }
        // Uses the label from a ReturningUserSummary state, and the no-payment contact form label
        // for any other state, including null.
        requireView().findViewById<CheckoutFooterView>(R.id.footer_container).setActionButtonText(
            when (val state = model.state.value) {
                is CheckoutViewModel.State.ReturningUserSummary -> state.actionButtonLabelRes
                else -> R.string.checkout_action_button_contact_form_no_payment
            }
        )

        val scrollView: ScrollView = requireView().findViewById(R.id.scroll_view)
        // Added on every start and removed in onStop, so only one registration is active at a
        // time.
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)

        requireView().findViewById<AddVoucherView>(R.id.add_voucher_view).setListener(this)

        requireView().findViewById<CheckBox>(R.id.sms_opt_in).apply {
            setOnCheckedChangeListener { _, isChecked ->
                onCanReceiveSmsChanged(isChecked)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        val scrollView: ScrollView = requireView().findViewById(R.id.scroll_view)
        scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        // Removes every observer tied to viewLifecycleOwner, including the voucher observer,
        // because initFromVM adds all of them again on the next onStart.
        model.hold.removeObservers(viewLifecycleOwner)
        model.show.removeObservers(viewLifecycleOwner)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CheckoutFooterView.Listener) footerListener = context
    }

    private fun initFromVM() {
        // Without a context no view is filled and no observer is added for this start.
        val context = context ?: return

        val nameLabel = requireView().findViewById<FontTextView>(R.id.name_label)
        nameLabel.text = model.name.contents
        val phoneLabel = requireView().findViewById<FontTextView>(R.id.phone_label)
        phoneLabel.text = model.fullPhone
        val emailLabel = requireView().findViewById<FontTextView>(R.id.email_label)
        emailLabel.text = model.email.contents

        requireView().findViewById<CheckBox>(R.id.sms_opt_in).apply {
            typeface = FontUtils.getTypeface(context, FontUtils.Font.HKGrotesk_Regular)
        }

        val paymentIcon = requireView().findViewById<ImageView>(R.id.payment_icon)
        paymentIcon.setImageDrawable(model.paymentMethod.contents?.icon(context))
        val paymentLabel = requireView().findViewById<FontTextView>(R.id.payment_label)
        // For AddCard, shows the last four characters of the stored number, so "4111111111111111"
        // becomes "1111", or an empty label when no number is stored. Other methods use their own
        // label.
        paymentLabel.text = if (model.paymentMethod.contents is PaymentMethodType.AddCard) {
            if (model.creditCardNumber.contents?.isNotEmpty() == true) {
                val last4: String? = model.creditCardNumber.contents?.let { it.substring(it.length - 4) }
                context.getString(R.string.credit_card_unknown_brand_display, last4)
            } else ""
        } else model.paymentMethod.contents?.label(context)

        // This observer and the show observer below each render only when the other LiveData
        // already has a value, so setHoldInformation runs once both are loaded and again on any
        // later change to either.
        model.hold.observe(viewLifecycleOwner) { hold ->
            model.show.value?.let {
                setHoldInformation(hold, it)
            }
        }

        model.show.observe(viewLifecycleOwner) { show ->
            model.hold.value?.let {
                setHoldInformation(it, show)
            }
        }

        // Marks the voucher as applied only when the discount is above zero, and a null code shows
        // an empty string.
        model.hold.observe(viewLifecycleOwner) { hold ->
            if (hold.voucherDiscount?.let { it.value > 0f } == true) {
                requireView().findViewById<AddVoucherView>(R.id.add_voucher_view).also {
                    it.setVoucherAppliedText(hold.voucherCode ?: "")
                }
            }
        }

        // Restore the previous scroll position once the layout is done
        requireView().findViewById<ScrollView>(R.id.scroll_view).apply {
            // Posting delays the scroll until after layout, when the content has its height;
            // scrolling earlier could be clamped to a shorter range.
            post {
                requireView().findViewById<ScrollView>(R.id.scroll_view).scrollTo(0, model.returningUserScrollAmount)
            }
        }

        // When the opt-in is hidden, didOptInToSms keeps whatever value it already had.
        if (model.shouldShowSmsOptIn) {
            requireView().findViewById<CheckBox>(R.id.sms_opt_in).isChecked = model.didOptInToSms
        } else {
            requireView().findViewById<CheckBox>(R.id.sms_opt_in).apply {
                visibility = View.GONE
            }
        }
    }

    private fun initButtons() {
        val contactViews: List<View> = listOf(
            requireView().findViewById<ConstraintLayout>(R.id.contact_info_summary),
            requireView().findViewById<FontTextView>(R.id.change_contact_info_button)
        )

        contactViews.forEach {  view ->
            view.setOnClickListener {
                // Fields are backed up before the state change, and postValue delivers that state
                // later on the main thread.
                model.backUpContactFields()
                model.state.postValue(CheckoutViewModel.State.EditContact)
            }
        }

        val paymentViews: List<View> = listOf(
            requireView().findViewById<ConstraintLayout>(R.id.payment_info_summary),
            requireView().findViewById<FontTextView>(R.id.change_payment_info_button)
        )

        paymentViews.forEach {  view ->
            view.setOnClickListener {
                model.backUpPaymentFields()
                model.state.postValue(CheckoutViewModel.State.EditPayment)
            }
        }
    }

    /**
     * Stores the choice straight in the view model, which is where initFromVM reads it back on the
     * next start.
     */
    private fun onCanReceiveSmsChanged(canReceiveSms: Boolean) {
        model.didOptInToSms = canReceiveSms
    }

    /**
     * Hold details and the footer are updated even without a context, while the delivery card,
     * information cards and payment section need one.
     */
    private fun setHoldInformation(hold: Hold, show: Show) {
        val context = context

        requireView().findViewById<HoldReviewDetailsView>(R.id.hold_details).apply {
            setPosterUrl(show.poster?.imageUrl)
            setShowName(show.name)
            setVenueName(show.venueName)
            setHold(hold, show.timeZone, show.hideAllocationDate)
        }
        requireView().findViewById<CheckoutFooterView>(R.id.footer_container).configureForHold(hold, show)

        context ?: return

        when {
            // Null or empty delivery instructions hide the card; the steps after the when still
            // run in both cases.
            hold.holdTexts.deliveryInstructions.isNullOrEmpty() -> {
                requireView().findViewById<InformationCardView>(R.id.delivery_information).apply {
                    visibility = View.GONE
                }
                // The information cards and the payment section visibility below are still
                // updated.
            }
            else -> requireView().findViewById<InformationCardView>(R.id.delivery_information).apply {
                setTitle(context.getString(R.string.checkout_delivery_information_header))
                setSubtitle(hold.deliveryMethod.subtitle)
                shouldShowSubtitle(true)
                setDescription(hold.holdTexts.deliveryInstructions)
                setColor(ContextCompat.getColor(context, R.color.tt_gradient_red))
                visibility = View.VISIBLE
            }
        }

        // Context and the information_cards container go to the helper, which builds the cards
        // from the hold.
        CheckoutInformationCardHelper.addInformationCardsFromHold(context, requireView().findViewById(R.id.information_cards), hold)

        requireView().findViewById<LinearLayout>(R.id.payment_section).apply {
            // Hides the whole payment section when the hold needs no payment, and shows it again
            // when a later hold does.
            visibility = if (!hold.isPaymentNeeded) View.GONE else View.VISIBLE
        }
    }

    override fun onVoucherSubmitted(voucherCode: String) {
        // Only forwards the code through postValue; whatever applies it reacts to the voucher
        // LiveData, and the hold observer above shows the result.
        model.voucher.postValue(voucherCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
