/*
 * Runs the checkout payment step: a spinner of payment methods, a card entry form that is visible
 * only while the add-card entry is selected, a voucher field, and an optional information card.
 * Card edits from AddCreditCardView are written into CheckoutViewModel fields, and setFieldsFromVM
 * copies them back into the view, so the form is rebuilt from the model whenever the fragment
 * starts. onStart wires the listeners, hides the card form, then initFromVM fills the fields,
 * builds the spinner and registers the LiveData observers. A card scan started by onScanCardClick
 * comes back through onActivityResult, which copies the scanned values into the model and
 * refreshes the form.
 */
package com.brironex.BriroNex.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.brironex.BriroNex.R
import com.brironex.BriroNex.helpers.CheckoutInformationCardHelper
import com.brironex.BriroNex.manager.PaymentMethodsManager
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.data.PaymentMethodType
import com.brironex.data.hold.Hold
import com.brironex.ui.text.validation.Validity
import com.brironex.ui.utils.KeyboardUtils
import com.brironex.ui.view.AddCreditCardView
import com.brironex.ui.view.AddVoucherView
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.dialogs.KondoDialogBase

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

import java.util.Locale

class CheckoutPaymentDetailsFragment : ScrollingFragment(), AddCreditCardView.Listener, AddVoucherView.Listener {

    /**
     * Scoped to the host activity, so the card fields, payment method and voucher kept here are
     * shared with other fragments of that activity.
     */
    private val model: CheckoutViewModel by activityViewModels()

    /**
     * Kept so the spinner callback can map a position back to a payment method; null until
     * initPaymentMethods runs with a context.
     */
    private var paymentMethodAdapter: PaymentMethodAdapter? = null

    /**
     * Set only when the host context implements AnalyticsListener; otherwise every analytics call
     * below is skipped by the safe call.
     */
    private var analyticsListener: AnalyticsListener? = null

    override val scrollViewId: Int = R.id.scroll_view

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checkout_payment_details, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Listeners are assigned on every start, so a recreated view is wired again before any
        // field callbacks arrive.
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).listener = this
        requireView().findViewById<AddVoucherView>(R.id.add_voucher).listener = this
        // The card form starts hidden; the spinner callback shows it only when the add-card entry
        // is selected.
        showCardDetails(false)
        initFromVM()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AnalyticsListener) {
            analyticsListener = context
        }
    }

    /**
     * The card number is always overwritten, while expiry, CVV and postal code replace model
     * values only when the scanner supplied them, so earlier manual input for a missing item is
     * kept.
     */
    private fun parseScannedCard(scanResult: CreditCard) {
        analyticsListener?.onCardScanSuccess()
        model.creditCardNumber.contents = scanResult.formattedCardNumber
        if (scanResult.isExpiryValid) {
            // The month is written as two digits, followed by the last two digits of the year. For
            // example, month 11 and year 2030 give "1130".
            model.creditCardExpiration.contents = "${scanResult.expiryMonth.toString().padStart(2, '0')}${scanResult.expiryYear % 100}"
        }
        if (scanResult.cvv != null) {
            model.creditCardSecurityCode.contents = scanResult.cvv
        }
        if (scanResult.postalCode != null) {
            model.creditCardZip.contents = scanResult.postalCode
        }
        setFieldsFromVM()
    }

    private fun setFieldsFromVM() {
        // Each field falls back to an empty string when the model content is null or is not a
        // String.
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).cardNumber = model.creditCardNumber.contents as? String ?: ""
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).cvv = model.creditCardSecurityCode.contents as? String ?: ""
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).zipCode = model.creditCardZip.contents as? String ?: ""
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).expirationDate = model.creditCardExpiration.contents as? String ?: ""
        // Without a stored country the default locale's three-letter ISO code is used, for example
        // "USA" for an en_US locale.
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).country = model.creditCardCountryCode.contents as? String ?: Locale.getDefault().isO3Country
    }

    private fun initAdditionalInformation() {
        // Only the PaymentForm state adds the information card; any other state, including a null
        // state, adds nothing.
        when (model.state.value) {
            is CheckoutViewModel.State.PaymentForm ->
                context?.let {
                    val informationLayout = requireView().findViewById<LinearLayout>(R.id.additional_information)
                    val headerText = context?.getString(R.string.checkout_additional_information_title)
                    // The body text is null when there is no hold or the hold has no texts.
                    CheckoutInformationCardHelper.addInformationCard(it, informationLayout, headerText, model.hold.value?.holdTexts?.optionalText)
                }
        }
    }

    private fun initFromVM() {
        setFieldsFromVM()
        initPaymentMethods()
        initAdditionalInformation()
        // The voucher field is hidden only in the EditPayment state and shown in every other
        // state.
        showVoucherView(model.state.value !is CheckoutViewModel.State.EditPayment)
        // initFromVM runs on each onStart, and each call creates new observer lambdas, so old
        // observers are removed first to stop handlers from piling up.
        model.mustShowAllValidationErrors.removeObservers(viewLifecycleOwner)
        model.mustShowAllValidationErrors.observe(
            viewLifecycleOwner,
            Observer<Boolean> {
                if (it) {
                    showAllValidationErrors()
                    // Resetting the flag makes one request show the errors once; the posted false
                    // reaches this observer later and does nothing.
                    model.mustShowAllValidationErrors.postValue(false)
                }
            }
        )
        model.hold.removeObservers(viewLifecycleOwner)
        model.hold.observe(
            viewLifecycleOwner,
            Observer<Hold> {
                // A null discount counts as 0, so the applied text is set only for a positive
                // discount and is never cleared here.
                if ((it.voucherDiscount?.value ?: 0f) > 0f) {
                    requireView().findViewById<AddVoucherView>(R.id.add_voucher).setVoucherAppliedText(it.voucherCode ?: "")
                }
            }
        )
    }

    private fun initPaymentMethods() {
        context?.let { context ->
            val availablePaymentMethods = PaymentMethodsManager.getInstance().availablePaymentMethods
            val defaultPaymentMethod = model.paymentMethod.contents
            // sortBy is stable, so methods with equal sortingRank keep their order from the
            // manager.
            if (availablePaymentMethods.size > 1) {
                availablePaymentMethods.sortBy { it.sortingRank() }
            }
            // The add-card entry is always appended last, after sorting, so it is never moved by
            // rank.
            availablePaymentMethods.add(PaymentMethodType.AddCard())
            // Last method of the same type as the stored one, or the first entry
            val initialSelectionIndex = defaultPaymentMethod?.let {
                // If entries 0 and 2 share the stored method's class, the fold returns 2; with no
                // match it stays 0, and with no stored method the elvis gives 0.
                availablePaymentMethods.foldIndexed(0) { index, currentIndex, element ->
                    if (element::class == defaultPaymentMethod::class) index else currentIndex
                }
            } ?: 0
            paymentMethodAdapter = PaymentMethodAdapter(context, availablePaymentMethods)
            requireView().findViewById<Spinner>(R.id.credit_card_spinner).adapter = paymentMethodAdapter
            requireView().findViewById<Spinner>(R.id.credit_card_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // No-op
                }

                // Every selection, including the one made by setSelection below, passes through
                // here, writes the model and sends an analytics event.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    paymentMethodAdapter?.paymentMethods?.get(position)?.let {
                        // The card form is visible only for the add-card entry; stored methods
                        // hide it.
                        showCardDetails(it is PaymentMethodType.AddCard)
                        model.paymentMethod.contents = it
                        analyticsListener?.onChangePaymentMethod(it)
                    }
                }
            }
            // Called after the listener is set, so the initial selection also updates the card
            // form and the model.
            requireView().findViewById<Spinner>(R.id.credit_card_spinner).setSelection(initialSelectionIndex)
        }
    }

    /**
     * Form, title and separator are toggled together so no empty heading or line is left behind.
     */
    private fun showCardDetails(shouldShow: Boolean) {
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).visibility = if (shouldShow) View.VISIBLE else View.GONE
        requireView().findViewById<FontTextView>(R.id.payment_title).visibility = if (shouldShow) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.payment_separator).visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    private fun showVoucherView(shouldShow: Boolean) {
        requireView().findViewById<View>(R.id.voucher_bottom_separator).visibility = if (shouldShow) View.VISIBLE else View.GONE
        requireView().findViewById<AddVoucherView>(R.id.add_voucher).visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Reuses the focus-lost handlers, so each field shows the validity the model reports for its
     * current value.
     */
    private fun showAllValidationErrors() {
        onCardNumberFocusChanged(false)
        onExpirationDateFocusChanged(false)
        onZipCodeFocusChanged(false)
        onSecurityCodeFocusChanged(false)
    }

    // AddCreditCardView.Listener

    override fun onScanCardClick() {
        // These extras are card.io options: expiry, CVV and postal code are required, and the
        // manual-entry option is suppressed.
        context?.let {
            val scanIntent = Intent(it, CardIOActivity::class.java)
            // require complete card info from scanner
            scanIntent.putExtra("io.card.payment.requireExpiry", true)
            scanIntent.putExtra("io.card.payment.requireCVV", true)
            scanIntent.putExtra("io.card.payment.requirePostalCode", true)
            scanIntent.putExtra("io.card.payment.suppressManual", true)
            analyticsListener?.onOpenCreditCardScanner()
            // The result returns to onActivityResult with this request code.
            startActivityForResult(scanIntent, CARD_SCANNER_REQUEST_CODE)
        }
    }

    override fun onCardNumberChanged(cardNumber: String) {
        // While typing, the field is marked valid; its real validity is shown only when focus is
        // lost. The other change handlers below follow the same rule.
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showCardNumberValidation(Validity.Valid)
        model.creditCardNumber.contents = cardNumber
    }

    override fun onCountryChanged(countryCode: String) {
        model.creditCardCountryCode.contents = countryCode
    }

    override fun onExpirationDateChanged(expirationDate: String) {
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showExpirationDateValidation(Validity.Valid)
        model.creditCardExpiration.contents = expirationDate
    }

    override fun onSecurityCodeChanged(securityCode: String) {
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showCvvValidation(Validity.Valid)
        model.creditCardSecurityCode.contents = securityCode
    }

    override fun onZipCodeChanged(zipCode: String) {
        requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showZipCodeValidation(Validity.Valid)
        model.creditCardZip.contents = zipCode
    }

    /**
     * Gaining focus changes nothing; losing it shows the model's validity for the stored number.
     */
    override fun onCardNumberFocusChanged(isFocused: Boolean) {
        if (!isFocused) {
            requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showCardNumberValidation(model.creditCardNumber.validity)
        }
    }

    override fun onExpirationDateFocusChanged(isFocused: Boolean) {
        if (!isFocused) {
            requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showExpirationDateValidation(model.creditCardExpiration.validity)
        }
    }

    override fun onZipCodeFocusChanged(isFocused: Boolean) {
        if (!isFocused) {
            requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showZipCodeValidation(model.creditCardZip.validity)
        }
    }

    override fun onSecurityCodeFocusChanged(isFocused: Boolean) {
        if (!isFocused) {
            requireView().findViewById<AddCreditCardView>(R.id.add_credit_card).showCvvValidation(model.creditCardSecurityCode.validity)
        }
    }

    override fun onCvvHintClick() {
        // Nothing is shown when the fragment is not attached to a context.
        context?.let {
            KondoDialogBase(
                it,
                R.layout.dialog_what_is_cvv,
                resources.getString(R.string.checkout_payment_what_is_cvc)
            ).show()
        }
    }

    // AddVoucherView.Listener

    override fun onVoucherSubmitted(voucherCode: String) {
        // The voucher is posted to the model; the applied text appears only once the hold observer
        // sees a positive discount.
        model.voucher.postValue(voucherCode)
    }

    // Card scanner intent result

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for any other request code only hide the keyboard and go to the base class.
        when (requestCode) {
            CARD_SCANNER_REQUEST_CODE -> {
                // A missing intent or a missing scan extra counts as a cancel; resultCode is not
                // checked.
                if (data == null || !data.hasExtra("io.card.payment.scanResult")) {
                    analyticsListener?.onCardScanCancel()
                } else {
                    // A null parcel returns at once, so no success event is sent and the form is
                    // left unchanged.
                    val scanResult = data.getParcelableExtra<CreditCard>("io.card.payment.scanResult") ?: return
                    parseScannedCard(scanResult)
                }
            }
        }
        // The view may already be gone, so it is looked up with a safe call before hiding the
        // keyboard.
        KeyboardUtils.hideSoftKeyboard(context, view?.findViewById<AddCreditCardView>(R.id.add_credit_card))
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Payment Method Adapter
    @SuppressLint("ViewHolder")
    private class PaymentMethodAdapter(
        context: Context,
        val paymentMethods: List<PaymentMethodType>
    ) : ArrayAdapter<PaymentMethodType>(context, R.layout.adapter_general_spinner, paymentMethods) {

        /**
         * A new row is inflated on every call and convertView is ignored, which the ViewHolder
         * lint suppression allows; getDropDownView builds the same row with the selected indicator
         * hidden.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_payment_method_item, parent, false)
            val paymentMethodType = paymentMethods[position]
            view.findViewById<ImageView>(R.id.payment_icon).setImageDrawable(paymentMethodType.icon(context))
            view.findViewById<FontTextView>(R.id.payment_label).text = paymentMethodType.label(context)
            view.findViewById<ImageView>(R.id.selected_indicator).visibility = View.GONE
            return view
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_payment_method_item, parent, false)
            val paymentMethodType = paymentMethods[position]
            view.findViewById<ImageView>(R.id.payment_icon).setImageDrawable(paymentMethodType.icon(context))
            view.findViewById<FontTextView>(R.id.payment_label).text = paymentMethodType.label(context)
            view.findViewById<ImageView>(R.id.selected_indicator).visibility = View.GONE
            return view
        }
    }

    /**
     * Implemented by the host context to receive payment method changes and scanner events.
     */
    interface AnalyticsListener {
        fun onChangePaymentMethod(paymentMethodType: PaymentMethodType)
        fun onOpenCreditCardScanner()
        fun onCardScanCancel()
        fun onCardScanSuccess()
    }

    companion object {
        /**
         * Identifies the card scanner result in onActivityResult.
         */
        private const val CARD_SCANNER_REQUEST_CODE = 155
    }
}
