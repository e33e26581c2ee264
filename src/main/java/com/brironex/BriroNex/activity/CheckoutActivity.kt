/*
 * Runs the checkout screen. It lays out the module views in the order the view model gives, passes
 * user taps to CheckoutViewModel, and draws what the view model's LiveData streams send back.
 * There are four observers: checkout details, order creation, the hold countdown and one-shot
 * events. Loading shows progress, Error hides it and usually shows a dialog, and Success either
 * fills the views or opens the confirmation screen. Voucher, new-card and contact-editing forms
 * appear as pages of one shared bottom sheet, and every dismissal of that sheet goes through the
 * view model. In onCreate the module order is applied and the view model is started before the
 * observers, listeners and views are set up.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.brironex.BriroNex.R
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.HoldTimerView
import com.brironex.BriroNex.analytics.CheckoutAnalytics
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.extensions.getHoldError
import com.brironex.BriroNex.extensions.getPx
import com.brironex.BriroNex.extensions.isPendingPayment
import com.brironex.BriroNex.fragment.SwappableBottomSheetDialogFragment
import com.brironex.BriroNex.fragment.checkout.AddCreditCardFragment
import com.brironex.BriroNex.fragment.checkout.AddVoucherFragment
import com.brironex.BriroNex.fragment.checkout.CheckoutFragmentBase
import com.brironex.BriroNex.fragment.checkout.EditContactDetailsFragment
import com.brironex.BriroNex.helpers.CheckoutHelper
import com.brironex.BriroNex.repositories.OrderResponse
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.CheckoutDetails
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.BriroNex.viewmodel.CheckoutViewModel.Event
import com.brironex.BriroNex.viewmodel.CheckoutViewModel.Module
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
import com.brironex.ui.view.ContactDetailsSummaryView
import com.brironex.ui.view.ContactDetailsView
import com.brironex.ui.view.DeliveryPolicyView
import com.brironex.ui.view.FitSystemWindowsContainer
import com.brironex.ui.view.OrderSummaryView
import com.brironex.ui.view.PaymentMethodView
import com.brironex.ui.view.addHeaderDividerForScrollView
import com.brironex.ui.view.setClickableText
import com.brironex.ui.view.setEndDrawable
import com.brironex.ui.view.showOrHideWithCondition

class CheckoutActivity : ActivityBase() {
    // The module views are kept once found: initModuleOrder takes those the order leaves out off the screen.
    private val root_view get() = findViewById<FitSystemWindowsContainer>(R.id.root_view)
    /**
     * Properties with get() call findViewById on every read. That is enough for these views
     * because getView never maps them, so initModuleOrder never removes them from the layout.
     */
    private val hold_countdown get() = findViewById<HoldTimerView>(R.id.hold_countdown)
    private val order_summary by lazy { findViewById<OrderSummaryView>(R.id.order_summary) }
    private val checkout_button get() = findViewById<ActionButton>(R.id.checkout_button)
    private val back_button get() = findViewById<View>(R.id.back_button)
    private val main_container get() = findViewById<LinearLayout>(R.id.main_container)
    private val contact_details_summary by lazy { findViewById<ContactDetailsSummaryView>(R.id.contact_details_summary) }
    private val contact_details by lazy { findViewById<ContactDetailsView>(R.id.contact_details) }
    private val delivery_policies_view by lazy { findViewById<DeliveryPolicyView>(R.id.delivery_policies_view) }
    private val payment_method by lazy { findViewById<PaymentMethodView>(R.id.payment_method) }
    private val sms_opt_in by lazy { findViewById<CheckBox>(R.id.sms_opt_in) }
    private val disclaimer_text get() = findViewById<TextView>(R.id.disclaimer_text)
    private val header_container get() = findViewById<ConstraintLayout>(R.id.header_container)
    private val scroll_view get() = findViewById<ScrollView>(R.id.scroll_view)

    companion object {
        @JvmStatic
        fun newInstance(context: Context, source: AnalyticsFields.Source?): Intent = Intent(context, CheckoutActivity::class.java).apply {
            this.putExtra("source", source)
        }
    }

    /**
     * Scoped to this activity through the viewModels() delegate, so the same instance is kept
     * across configuration changes.
     */
    internal val viewModel: CheckoutViewModel by viewModels()

    /**
     * Assigned in onCreate before any use. Its dismiss lambda reads this property, which works
     * because the lambda only runs after the assignment.
     */
    private lateinit var sheetFragment: SwappableBottomSheetDialogFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        root_view.setOnFitSystemWindowsListener(object : FitSystemWindowsContainer.OnFitSystemWindowsListener {
            override fun onFitSystemWindows(insets: Rect) {
                // Applies the top and bottom system insets as padding, so the content stays clear
                // of the system bars.
                root_view.updatePadding(top = insets.top, bottom = insets.bottom)
            }
        })

        sheetFragment = SwappableBottomSheetDialogFragment(onDismiss = onDismiss@{
            // Let the current sheet page consume the dismissal first
            (sheetFragment.currentFragment as? CheckoutFragmentBase)?.let { fragment ->
                if (fragment.onBackPressed())
                    return@onDismiss
            }
            // Reached only when there is no CheckoutFragmentBase page, or when that page's
            // onBackPressed returned false.
            viewModel.onCloseSheetClicked()
        })

        // The instance is not stored. It receives the view model and this activity as its
        // lifecycle owner.
        CheckoutAnalytics(
                context = this,
                viewModel = viewModel,
                lifecycleOwner = this
        )

        initModuleOrder(viewModel.moduleOrder)
        viewModel.start(this)
        initObservables()
        initListeners()
        initViews()
    }

    private fun initObservables() {
        viewModel.checkoutDetails.observe(this, Observer(::onCheckoutDetailsUpdated))
        viewModel.order.observe(this, Observer(::onOrderUpdated))
        // A null remaining time is shown as 0 seconds.
        viewModel.holdTimeRemaining.observe(this, Observer { hold_countdown.remainingHoldSeconds = it ?: 0 })
        viewModel.event.observe(this, Observer(::onEventUpdated))
    }

    private fun onCheckoutDetailsUpdated(checkoutDetails: Resource<CheckoutDetails>) {
        when (checkoutDetails) {
            is Resource.Loading -> showProgress()
            is Resource.Error -> {
                hideProgress()
                // An invalid-voucher hold error gets no dialog here, but progress is still hidden.
                // Any other error, including a null errorResponse, goes to showError.
                if (checkoutDetails.errorResponse?.getHoldError() != ApiHoldParser.HoldError.INVALID_VOUCHER) {
                    showError(checkoutDetails.errorResponse)
                }
            }
            is Resource.Success -> {
                hideProgress()

                order_summary.details = checkoutDetails.safeData
                // The payment method view depends on whether the hold still needs payment.
                initPaymentMethod(checkoutDetails.safeData.paymentMethodDetails, checkoutDetails.safeData.hold.isPaymentNeeded)
                // Each new successful details result closes any open sheet page.
                closeFragmentIfNeeded()

                // One pending-payment flag drives two things: whether the policy section starts
                // expanded and which label the checkout button uses.
                val isPendingPayment = checkoutDetails.safeData.production.show.isPendingPayment()
                initDeliveryPolicy(
                    hold = checkoutDetails.safeData.hold,
                    deliveryAndReturnDeadlineWillPass = isPendingPayment
                )
                initCheckoutButton(isPendingPayment)
            }
        }
    }

    private fun onOrderUpdated(orderResponse: Resource<OrderResponse>) {
        when (orderResponse) {
            is Resource.Loading -> showProgress()
            is Resource.Error -> {
                hideProgress()
                showError(orderResponse.errorResponse)
            }
            is Resource.Success -> {
                hideProgress()
                // Opens the confirmation screen without finishing this activity.
                openConfirmation(orderResponse.safeData.order)
            }
        }
    }

    private fun initCheckoutButton(isPendingPayment: Boolean) {
        val text = getString(if (isPendingPayment) R.string.checkout_action_button_payment_form_with_agree else R.string.checkout_action_button_payment_form)
        // Sets the label with a lock icon sized 20 by 20, using values converted with getPx.
        checkout_button.setEndDrawable(text, ContextCompat.getDrawable(this, R.drawable.ic_lock_white), 20.getPx(), 20.getPx())
        checkout_button.updatePadding(bottom = 3.getPx());
    }

    /**
     * Event types that are not listed fall into else and are ignored.
     */
    private fun onEventUpdated(event: Event) {
        when (event) {
            is Event.OnHoldReleased -> {
                finish()
            }
            is Event.OnError -> {
                hideProgress()
                showError(event.serverResponse)
            }
            is Event.OnPromptReleaseSeats -> {
                showReleaseSeatsPrompt(event.onRelease)
            }
            is Event.OnHoldExpired -> {
                onHoldExpired()
            }
            is Event.OnCheckoutInvalid -> {
                onValidationError(event.isPaymentInvalid, event.paymentError, event.isContactInvalid)
            }
            is Event.OnClickAddVoucher -> {
                showFragment(AddVoucherFragment())
            }
            is Event.OnClickAddNewCard -> {
                // The new-card and contact forms turn off the sheet's bottom padding; the voucher
                // form keeps the default.
                showFragment(AddCreditCardFragment(), includeBottomPadding = false)
            }
            is Event.OnCloseSheet -> {
                closeFragmentIfNeeded()
                // Refreshes the summary after the sheet closes, so contact edits made in the sheet
                // show up.
                updateContactDetailsSummary()
            }
            is Event.OnTermsOfUseClicked -> {
                openWebView(event.url)
            }
            is Event.OnVoucherAdded -> {
                event.message?.let {
                    // Shown with an empty title, and only when the event carries a message.
                    DialogUtils.showMessage(this, "", it)
                }
            }
            is Event.OnGooglePayCanceled -> {
                // These payment cancellations only hide progress, which leaves the screen ready
                // for another attempt.
                hideProgress()
            }
            is Event.OnBraintreeAuthCanceled -> {
                hideProgress()
            }
            is Event.OnEditContactDetailsClicked -> {
                showFragment(EditContactDetailsFragment(), includeBottomPadding = false)
            }
            is Event.OnShowCvvInputDialog -> {
                showCvvInputDialog(event.isFirstAttempt, event.onSubmit)
            }
            else -> {}
        }
    }

    private fun initListeners() {
        // The header back button and the system back press (see onBackPressed) both go to
        // onBackClicked, so the view model decides what back does.
        back_button.setOnClickListener {
            viewModel.onBackClicked()
        }

        order_summary.listener = object: OrderSummaryView.Listener {
            override fun onAddVoucherClicked() {
                viewModel.onAddVoucherClicked()
            }

            override fun onFullSummaryClicked() {
                viewModel.onFullSummaryClicked()
            }
        }

        checkout_button.setOnClickListener {
            // The result comes back asynchronously through the order and event observers, not from
            // this call.
            viewModel.createOrder()
        }
    }

    private fun showCvvInputDialog(isFirstAttempt: Boolean, onSubmit: (String) -> Unit) {
        // Input is numeric. A retry uses a different message from the first attempt.
        DialogUtils.showInputDialog(
            this,
            getString(R.string.checkout_validate_cvv_title),
            if (isFirstAttempt) getString(R.string.checkout_validate_cvv_message) else getString(R.string.checkout_revalidate_cvv_message),
            false,
            getString(R.string.cross_app_ok),
            getString(R.string.cross_app_cancel),
            null,
            InputType.TYPE_CLASS_NUMBER,
            DialogUtils.DialogInputListener {
                // The entered text goes straight to the view model's callback.
                onSubmit(it)
            },
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // Cancelling also hides progress, so the screen does not stay blocked after the
                // CVV prompt is declined.
                hideProgress()
            }
        )
    }

    private fun closeFragmentIfNeeded() {
        // The isAdded check keeps dismiss from being called when the sheet is not showing.
        if (sheetFragment.isAdded) {
            sheetFragment.dismiss()
        }
    }

    private fun initModuleOrder(order: List<Module>) {
        // Each module view is removed and put back at its list index, so the listed modules end up
        // at the top of main_container in list order. For example, [OrderSummary,
        // EnterContactDetails] puts the summary at index 0 and the contact form at 1.
        order.forEachIndexed { index, module ->
            getView(module)?.let {
                main_container.removeView(it)
                main_container.addView(it, index)
            }
        }

        // Modules not in the order are not shown at all
        Module.values()
            .filterNot { order.contains(it) }
            .forEach {
                getView(it)?.let { main_container.removeView(it) }
            }
    }

    /**
     * The when is exhaustive: each Module maps to exactly one of the lazily found views.
     */
    private fun getView(module: Module): View? = when(module) {
        Module.ContactDetailsSummary -> contact_details_summary
        Module.EnterContactDetails -> contact_details
        Module.DeliveryMethodAndPolicies -> delivery_policies_view
        Module.SelectPaymentMethod -> payment_method
        Module.OrderSummary -> order_summary
        Module.SmsOptInCheckbox -> sms_opt_in
    }

    private fun initViews() {
        initContactDetails()
        updateContactDetailsSummary()

        contact_details_summary.listener = object : ContactDetailsSummaryView.Listener {
            override fun onEditClicked() {
                viewModel.onEditContactDetailsClicked()
            }
        }

        disclaimer_text.setClickableText(
                fullText = getString(R.string.checkout_footer_disclaimer),
                clickableText = getString(R.string.checkout_footer_disclaimer_clickable_text),
                shouldUnderline = true,
                clickableColor = ContextCompat.getColor(this, R.color.blueberry_100),
                clickableTypeface = FontUtils.getTypeface(this, FontUtils.Font.AktivGrotesk_Bold)
        ) {
            // Only the clickable span calls onTermsClicked, not the whole disclaimer text.
            viewModel.onTermsClicked()
        }

        // Ties the header divider to the scroll view's state.
        header_container.addHeaderDividerForScrollView(scrollView = scroll_view)
    }

    private fun initContactDetails() {
        // The checkbox writes its state straight to the view model on every change.
        sms_opt_in.setOnCheckedChangeListener { _, didOptIn ->
            viewModel.didOptInToSms = didOptIn
        }

        sms_opt_in.typeface = FontUtils.getTypeface(this, FontUtils.Font.AktivGrotesk_Regular)
        // The form is given the view model's field objects for name, phone, country code and
        // email.
        contact_details.fields = ContactDetailsView.Fields(
                fullName = viewModel.name,
                phone = viewModel.phoneNumber,
                phoneCode = viewModel.phoneCountryCode,
                email = viewModel.email
        )
    }

    private fun updateContactDetailsSummary() {
        contact_details_summary.apply {
            val name = viewModel.name.contents
            val email = viewModel.email.contents

            // The summary changes only when both name and email have contents; otherwise it keeps
            // its earlier text.
            if(name != null && email != null)
                setDetails(name, email, viewModel.getFullPhoneNumber())
        }
    }

    private fun initDeliveryPolicy(hold: Hold, deliveryAndReturnDeadlineWillPass: Boolean) {
        val deliveryInstructions =
            with(hold) {
                // Delivery text is the method subtitle and the delivery instructions, separated by
                // a newline.
                deliveryMethod.subtitle + "\n" + holdTexts.deliveryInstructions
            }

        val soYouKnowText = hold.holdTexts.soYouKnowText
        val additionalInformation = hold.holdTexts.optionalText
        // With soYouKnowText "A" and optionalText "B", the result is "A\n\nB". When optionalText
        // is null or empty, it is just "A".
        val finalNoticeTitle =
            if (additionalInformation.isNullOrEmpty()) soYouKnowText
            else "$soYouKnowText\n\n$additionalInformation"

        delivery_policies_view.displayInfo =
            DeliveryPolicyView.DeliveryPolicyTexts(
                deliveryMethodText = deliveryInstructions,
                policyText = finalNoticeTitle,
                policyShouldStartExpanded = deliveryAndReturnDeadlineWillPass,
                onDeliveryExpanded = { viewModel.onDeliveryClicked() },
                onCancellationExpanded = { isAccepted ->
                    if (!isAccepted) viewModel.onCancellationClicked()
                },
                onTapLink = { url -> url?.let { openLinkInWebView(it) } }
            )
    }

    /**
     * Whether the view shows depends on isPaymentNeeded. The action sets a listener that forwards
     * each selection, including null, to changePaymentMethod, then loads the available methods and
     * the preferred one.
     */
    private fun initPaymentMethod(paymentMethodDetails: PaymentMethodDetails, isPaymentNeeded: Boolean) = payment_method.showOrHideWithCondition(
            predicate = { isPaymentNeeded },
            action = { paymentMethodView ->
                paymentMethodView.listener = object : PaymentMethodView.Listener {
                    override fun onSelectPaymentMethod(type: PaymentMethodType?) {
                        viewModel.changePaymentMethod(type)
                    }
                }

                paymentMethodView.configure(paymentMethodDetails.availablePaymentMethods, paymentMethodDetails.preferredPaymentMethod)
            }
    )

    private fun onValidationError(isPaymentInvalid: Boolean, error: ValidationError?, isContactInvalid: Boolean) {
        // Forces the contact form to show its field errors even if the user never touched the
        // fields.
        if (isContactInvalid) {
            contact_details.forceShowValidationErrors()
        }

        if (isPaymentInvalid) {
            // A null error clears any message already shown.
            payment_method.errorMessage = error?.let { getString(it.errorMessageRes) }
        }

        // When both sections are invalid, the screen scrolls to the contact form.
        scrollTo(if (isContactInvalid) contact_details else payment_method)
    }

    private fun showFragment(fragment: Fragment, showDragHandle: Boolean = false, includeBottomPadding: Boolean = true) {
        // The sheet is shown only once. Later calls just swap its page.
        if (!sheetFragment.isAdded)
            sheetFragment.show(supportFragmentManager, sheetFragment::class.java.name)

        sheetFragment.transitionToFragment(fragment)
        // No caller here passes showDragHandle, so the drag handle stays hidden.
        sheetFragment.setShowDragHandle(showDragHandle)
        sheetFragment.setIncludeBottomPadding(includeBottomPadding)
    }

    private fun showReleaseSeatsPrompt(onRelease: () -> Unit) {
        // onRelease runs only from this dialog's click listener.
        CheckoutHelper.showReleaseSeatsDialog(this, DialogInterface.OnClickListener { _, _ ->
            onRelease()
        })
    }

    private fun openWebView(url: String) {
        val intent = Intent(this, WebViewActivity::class.java).also {
            // The URL is passed under "arg_url", the same key openLinkInWebView uses.
            it.putExtra("arg_url", url)
        }
        startActivity(intent)
    }

    private fun openConfirmation(order: Order) {
        // The confirmation is flagged as a lottery when the hold type is LOTTERY.
        startActivity(OrderConfirmationActivity.newInstance(this, order.id, isLottery = viewModel.getHoldType() == HoldType.LOTTERY))
    }

    private fun scrollTo(view: View) {
        // Scrolls to the target view's x and y coordinates.
        scroll_view.smoothScrollTo(view.x.toInt(), view.y.toInt())
    }

    private fun onHoldExpired() {
        // Result code passed back to the caller when a rush hold expires
        val resultCode = if (viewModel.getHoldType() == HoldType.RUSH) 108 else null

        // Only pressing the dialog's button sets the result, if there is one, and finishes the
        // activity.
        DialogUtils.showMessage(
                this,
                getString(R.string.ticket_selection_hold_time_expiration_title),
                getString(R.string.ticket_selection_hold_time_expiration_message),
                DialogInterface.OnClickListener { _, _ ->
                    resultCode?.let { setResult(it) }
                    finish()
                }
        )
    }

    private fun showError(response: ServerResponse?) {
        // Generic title and message are used when there is no server response.
        var message: String = getString(R.string.cross_app_error_unknown)
        var title: String = getString(R.string.cross_app_error)
        if (response != null) {
            message = response.errorMessage
            title = response.errorTitle
        }
        DialogUtils.showMessage(this, title, message)
    }

    override fun onBackPressed() {
        // super is not called, so a back press never finishes the activity directly; the view
        // model decides what happens.
        viewModel.onBackClicked()
    }

    private fun openLinkInWebView(url: String) {
        val intent = Intent(this, WebViewActivity::class.java).apply {
            putExtra("arg_url", url)
        }

        // Starts the same WebViewActivity as openWebView, but through ContextCompat with no
        // options bundle.
        ContextCompat.startActivity(this, intent, null)
    }
}
