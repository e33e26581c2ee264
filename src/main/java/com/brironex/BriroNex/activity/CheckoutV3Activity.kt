/*
 * Runs the checkout screen. It places the contact, delivery-policy, payment-method and
 * order-summary modules in the order the view model gives, sends user actions to
 * CheckoutV3ViewModel, and redraws from that view model's LiveData streams. Checkout details
 * refresh the summary, payment picker, delivery text and checkout button. The order stream opens
 * the confirmation screen on success, and the event stream drives dialogs, the bottom sheet,
 * scrolling to invalid fields and finishing. One bottom sheet is created in onCreate and reused,
 * with its content swapped between the voucher and card forms.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.CheckoutAnalytics
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.extensions.getHoldError
import com.brironex.BriroNex.extensions.isPendingPayment
import com.brironex.BriroNex.extensions.px
import com.brironex.BriroNex.fragment.SwappableBottomSheetDialogFragment
import com.brironex.BriroNex.fragment.checkout.AddCreditCardFragment
import com.brironex.BriroNex.fragment.checkout.AddVoucherFragment
import com.brironex.BriroNex.helpers.CheckoutHelper
import com.brironex.BriroNex.repositories.OrderResponse
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.CheckoutDetails
import com.brironex.BriroNex.viewmodel.CheckoutV3ViewModel
import com.brironex.BriroNex.viewmodel.PaymentMethodDetails
import com.brironex.data.Order
import com.brironex.data.PaymentMethodType
import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.server.ServerResponse
import com.brironex.server.api.response.parser.ApiHoldParser
import com.brironex.ui.text.validation.ValidationError
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.ContactDetailsView
import com.brironex.ui.view.DeliveryPolicyView
import com.brironex.ui.view.FitSystemWindowsContainer
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.HoldTimerView
import com.brironex.ui.view.OrderSummaryView
import com.brironex.ui.view.PaymentMethodView
import com.brironex.ui.view.addHeaderDividerForScrollView
import com.brironex.ui.view.setClickableText
import com.brironex.ui.view.setEndDrawable
import com.brironex.ui.view.showOrHideWithCondition

class CheckoutV3Activity : ActivityBase() {

    /**
     * Obtained through viewModels(), so the same instance outlives configuration changes and keeps
     * the hold timer and checkout state across them.
     */
    private val viewModel: CheckoutV3ViewModel by viewModels()
    /**
     * Assigned once in onCreate before any observer is registered, because the close, show and
     * event handlers all read it and a lateinit access before assignment throws.
     */
    private lateinit var sheetFragment: SwappableBottomSheetDialogFragment

    companion object {
        @JvmStatic
        fun newInstance(context: Context, source: AnalyticsFields.Source?) =
            Intent(context, CheckoutV3Activity::class.java).apply {
                // Stored under the key "source" for whatever reads this activity's intent extras.
                putExtra("source", source)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_v3)

        // Apply the system window insets as top and bottom padding
        val rootView = findViewById<FitSystemWindowsContainer>(R.id.root_view)
        rootView.setOnFitSystemWindowsListener { insets ->
            rootView.setPadding(rootView.paddingLeft, insets.top, rootView.paddingRight, insets.bottom)
        }

        // Closing the sheet is reported to the view model instead of being handled here, so the
        // view model decides what happens next.
        sheetFragment = SwappableBottomSheetDialogFragment(
            onCloseSheetCallback = { viewModel.onCloseSheetClicked() },
        )

        CheckoutAnalytics(this, viewModel, this)
        // Reorders the module views before start() and before the observers are attached, so the
        // first data lands in views that are already in their final positions.
        initModuleOrder(viewModel.moduleOrder)
        viewModel.start(this)

        initObservables()
        initListeners()
        initViews()
    }

    private fun initObservables() {
        viewModel.checkoutDetails.observe(this) { onCheckoutDetailsUpdated(it) }
        viewModel.order.observe(this) { onOrderUpdated(it) }
        // A null remaining time is shown as zero seconds.
        viewModel.holdTimeRemaining.observe(this) { findViewById<HoldTimerView>(R.id.hold_countdown).setRemainingHoldSeconds(it ?: 0L) }
        viewModel.event.observe(this) { onEventUpdated(it) }
    }

    private fun onCheckoutDetailsUpdated(details: Resource<CheckoutDetails>) {
        when {
            details is Resource.Loading -> {
                showProgress()
            }
            details is Resource.Error -> {
                hideProgress()
                // Errors whose hold error is INVALID_VOUCHER get no dialog here; any other error,
                // or one with no error response, shows the generic or server message.
                if(details.errorResponse?.getHoldError() != ApiHoldParser.HoldError.INVALID_VOUCHER) {
                    showError(details.errorResponse)
                }
            }
            details is Resource.Success -> {
                hideProgress()
                findViewById<OrderSummaryView>(R.id.order_summary).setDetails(details.safeData)
                // The payment section depends on hold.isPaymentNeeded, so a hold that needs no
                // payment does not configure a payment method.
                initPaymentMethod(details.safeData.paymentMethodDetails, details.safeData.hold.isPaymentNeeded)
                // Each successful refresh dismisses any open sheet, so the voucher or card form
                // closes once the updated details arrive.
                closeFragmentIfNeeded()
                initDeliveryPolicy(details.safeData.hold, details.safeData.production.show.isPendingPayment())
                // Pending-payment shows choose both the delivery view's flag and the checkout
                // button's label.
                initCheckoutButton(details.safeData.production.show.isPendingPayment())
            }
        }
    }

    private fun onOrderUpdated(resource: Resource<OrderResponse>) {
        when {
            resource is Resource.Loading -> {
                showProgress()
            }
            resource is Resource.Error -> {
                hideProgress()
                showError(resource.errorResponse)
            }
            resource is Resource.Success -> {
                hideProgress()
                // Opens the confirmation screen without finishing this activity.
                openConfirmation(resource.safeData.order)
            }
        }
    }

    private fun onEventUpdated(event: CheckoutV3ViewModel.Event) {
        when {
            event is CheckoutV3ViewModel.Event.OnHoldReleased -> {
                // This is one of the two places where the activity finishes itself; the other is
                // the hold-expired dialog.
                finish()
            }
            event is CheckoutV3ViewModel.Event.OnError -> {
                hideProgress()
                showError(event.serverResponse)
            }
            event is CheckoutV3ViewModel.Event.OnPromptReleaseSeats -> {
                showReleaseSeatsPrompt(event.onRelease)
            }
            event is CheckoutV3ViewModel.Event.OnHoldExpired -> {
                onHoldExpired()
            }
            event is CheckoutV3ViewModel.Event.OnCheckoutInvalid -> {
                onValidationError(
                    isPaymentInvalid = event.isPaymentInvalid,
                    paymentError = event.paymentError,
                    isContactInvalid = event.isContactInvalid,
                )
            }
            event is CheckoutV3ViewModel.Event.OnClickAddVoucher -> {
                showFragment(AddVoucherFragment())
            }
            event is CheckoutV3ViewModel.Event.OnClickAddNewCard -> {
                // The card form is the only sheet content that turns off the sheet's bottom
                // padding.
                showFragment(AddCreditCardFragment(), includeBottomPadding = false)
            }
            event is CheckoutV3ViewModel.Event.OnCloseSheet -> {
                closeFragmentIfNeeded()
            }
            event is CheckoutV3ViewModel.Event.OnTermsOfUseClicked -> {
                openWebView(event.url)
            }
            event is CheckoutV3ViewModel.Event.OnVoucherAdded -> {
                // Shown with an empty title, and only when the event carries a message.
                event.message?.let { DialogUtils.showMessage(this, "", it) }
            }
            event is CheckoutV3ViewModel.Event.OnGooglePayCanceled -> {
                // A cancelled Google Pay or Braintree flow only clears the progress indicator; the
                // checkout stays as it was.
                hideProgress()
            }
            event is CheckoutV3ViewModel.Event.OnBraintreeAuthCanceled -> {
                hideProgress()
            }
        }
    }

    private fun initCheckoutButton(isPendingPayment: Boolean) {
        // Pending-payment shows use the label variant that includes agreement wording; all others
        // use the plain payment-form label.
        val checkoutText = getString(
            if (isPendingPayment) {
                R.string.checkout_action_button_payment_form_with_agree
            } else {
                R.string.checkout_action_button_payment_form
            }
        )

        // Sets the label with a 20 by 20 lock icon at its end.
        findViewById<ActionButton>(R.id.checkout_button).setEndDrawable(
            checkoutText,
            ContextCompat.getDrawable(this, R.drawable.ic_lock_white),
            20.px,
            20.px
        )

        findViewById<ActionButton>(R.id.checkout_button).apply {
            // Only the bottom padding changes; the other three sides keep their current values.
            setPadding(paddingLeft, paddingTop, paddingRight, 3.px)
        }
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.back_button).setOnClickListener {
            viewModel.onBackClicked()
        }

        findViewById<OrderSummaryView>(R.id.order_summary).setListener(object : OrderSummaryView.Listener {
            override fun onAddVoucherClicked() {
                viewModel.onAddVoucherClicked()
            }

            override fun onFullSummaryClicked() {
                viewModel.onFullSummaryClicked()
            }
        })

        findViewById<ActionButton>(R.id.checkout_button).setOnClickListener {
            // Validation is left to the view model, which answers with OnCheckoutInvalid or with
            // updates to the order stream.
            viewModel.createOrder()
        }
    }

    private fun closeFragmentIfNeeded() {
        // Checks isAdded so that dismiss is never called on a sheet that is not showing.
        if (sheetFragment.isAdded) sheetFragment.dismiss()
    }

    private fun initModuleOrder(order: List<CheckoutV3ViewModel.Module>) {
        // Removing and then re-adding each view at its list index moves it to that slot. For
        // example, with [OrderSummary, EnterContactDetails], the summary goes to index 0 and the
        // contact view to index 1, and views not in the list follow them.
        order.forEachIndexed { index, module ->
            getView(module)?.let { view ->
                findViewById<LinearLayout>(R.id.main_container).removeView(view)
                findViewById<LinearLayout>(R.id.main_container).addView(view, index)
            }
        }
    }

    /**
     * Maps each module to its view in the layout. A null result from findViewById makes
     * initModuleOrder skip that module.
     */
    private fun getView(module: CheckoutV3ViewModel.Module) = when (module) {
        CheckoutV3ViewModel.Module.EnterContactDetails -> findViewById<ContactDetailsView>(R.id.contact_details)
        CheckoutV3ViewModel.Module.DeliveryMethodAndPolicies -> findViewById<DeliveryPolicyView>(R.id.delivery_policies_view)
        CheckoutV3ViewModel.Module.SelectPaymentMethod -> findViewById<PaymentMethodView>(R.id.payment_method)
        CheckoutV3ViewModel.Module.OrderSummary -> findViewById<OrderSummaryView>(R.id.order_summary)
    }

    private fun initViews() {
        initContactDetails()

        // Disclaimer
        findViewById<FontTextView>(R.id.disclaimer_text).setClickableText(
            getString(R.string.checkout_footer_disclaimer),
            getString(R.string.checkout_footer_disclaimer_clickable_text),
            true,
            ContextCompat.getColor(this, R.color.blueberry_100),
            FontUtils.getTypeface(this, FontUtils.Font.AktivGrotesk_Bold),
        ) {
            // Only the clickable part of the disclaimer triggers this, and the view model replies
            // with OnTermsOfUseClicked carrying the URL.
            viewModel.onTermsClicked()
        }

        findViewById<ConstraintLayout>(R.id.header_container).addHeaderDividerForScrollView(findViewById<ScrollView>(R.id.scroll_view))
    }

    /**
     * Prefills the contact fields from the view model's stored values and sends changes to the SMS
     * opt-in straight back to it.
     */
    private fun initContactDetails() = findViewById<ContactDetailsView>(R.id.contact_details).apply {
        setFields(
            ContactDetailsView.Fields(
                viewModel.name,
                viewModel.phoneNumber,
                viewModel.phoneCountryCode,
                viewModel.email,
            )
        )
        setShowSmsOptIn(viewModel.shouldShowSmsOptIn)
        setOnSmsOptInChanged {
            viewModel.setDidOptInToSms(it)
        }
    }

    private fun initDeliveryPolicy(hold: Hold, isPendingPayment: Boolean) {
        val holdTexts = hold.holdTexts
        // Puts the delivery method subtitle on the first line and the instructions after it, e.g.
        // "Mobile ticket\nShow at the door".
        val deliveryText = "${hold.deliveryMethod.subtitle}\n" + holdTexts.deliveryInstructions
        val policiesText = holdTexts.soYouKnowText.let { text ->
            holdTexts.optionalText.takeIf { !it.isNullOrEmpty() }?.let { "${text}\n\n$it" } ?: text
        }

        findViewById<DeliveryPolicyView>(R.id.delivery_policies_view).setDisplayInfo(
            DeliveryPolicyView.DeliveryPolicyTexts(
                deliveryText,
                policiesText,
                isPendingPayment,
                { viewModel.onDeliveryClicked() },
                { if (!it) viewModel.onCancellationClicked() }
            )
        )
    }

    private fun initPaymentMethod(paymentMethodDetails: PaymentMethodDetails, isPaymentNeeded: Boolean) {
        // The view is shown or hidden depending on isPaymentNeeded. The block sets the selection
        // listener and gives the available and preferred methods to the view.
        findViewById<PaymentMethodView>(R.id.payment_method).showOrHideWithCondition({ isPaymentNeeded }, { paymentMethodView ->
            paymentMethodView.setListener(object : PaymentMethodView.Listener {
                override fun onSelectPaymentMethod(type: PaymentMethodType) {
                    // A selection is passed to the view model, and the view shows whatever the
                    // next checkout details contain.
                    viewModel.changePaymentMethod(type)
                }
            })

            paymentMethodView.configure(
                paymentMethods = paymentMethodDetails.availablePaymentMethods,
                preferredPaymentMethod = paymentMethodDetails.preferredPaymentMethod,
            )
        })
    }

    private fun onValidationError(
        isContactInvalid: Boolean,
        isPaymentInvalid: Boolean,
        paymentError: ValidationError?,
    ) {
        if (isContactInvalid) findViewById<ContactDetailsView>(R.id.contact_details).forceShowValidationErrors()
        // When the view model sends no payment error, a null message is passed to the view.
        if (isPaymentInvalid) findViewById<PaymentMethodView>(R.id.payment_method).setErrorMessage(paymentError?.run { getString(errorMessageRes) })

        // When both sections are invalid, the scroll goes to contact details and payment gets only
        // its error message.
        if (isContactInvalid) {
            scrollTo(findViewById(R.id.contact_details))
        } else {
            scrollTo(findViewById(R.id.payment_method))
        }
    }

    private fun showFragment(
        fragment: Fragment,
        showDragHandle: Boolean = false,
        includeBottomPadding: Boolean = true,
    ) {
        // The sheet is shown only if it is not already added, so it never opens twice; if it is
        // already open, only its content and options change.
        if (!sheetFragment.isAdded) {
            sheetFragment.show(supportFragmentManager, sheetFragment::class.java.name)
        }
        sheetFragment.transitionToFragment(fragment)
        // Drag handle and bottom padding are set again on every call, so values from an earlier
        // form do not carry over.
        sheetFragment.setShowDragHandle(showDragHandle)
        sheetFragment.setIncludeBottomPadding(includeBottomPadding)
    }

    private fun showReleaseSeatsPrompt(onReleaseCallback: () -> Unit) {
        // The dialog's arguments are ignored and only the view model's release callback runs.
        CheckoutHelper.showReleaseSeatsDialog(this) { _, _ -> onReleaseCallback() }
    }

    private fun openWebView(url: String) {
        startActivity(Intent(this, WebViewActivity::class.java).putExtra("arg_url", url))
    }

    private fun openConfirmation(order: Order) {
        startActivity(OrderConfirmationActivity.newInstance(
            this,
            orderId = order.id,
            isLottery = viewModel.holdType == HoldType.LOTTERY,
        ))
    }

    private fun scrollTo(view: View) {
        // Scrolls to the view's x and y position inside its parent.
        findViewById<ScrollView>(R.id.scroll_view).smoothScrollTo(view.x.toInt(), view.y.toInt())
    }

    private fun onHoldExpired() {
        // Result code set when a rush hold expires
        val returnCode = if (viewModel.holdType == HoldType.RUSH) 108 else null
        DialogUtils.showMessage(
            this,
            getString(R.string.ticket_selection_hold_time_expiration_title),
            getString(R.string.ticket_selection_hold_time_expiration_message),
            DialogInterface.OnClickListener { _, _ ->
                returnCode?.let { setResult(returnCode) }
                finish()
            }
        )
    }

    private fun showError(serverResponse: ServerResponse?) {
        var title = getString(R.string.cross_app_error_unknown)
        var message = getString(R.string.cross_app_error)
        // With no server response, the generic unknown-error strings are used.
        if (serverResponse != null) {
            title = serverResponse.errorMessage
            message = serverResponse.errorTitle
        }

        DialogUtils.showMessage(this, message, title)
    }

    override fun onBackPressed() {
        // Back presses go to the view model instead of finishing the activity, so leaving only
        // happens through the events it sends back.
        viewModel.onBackClicked()
    }
}
