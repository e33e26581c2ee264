/*
 * Hosts the checkout flow as a single screen whose content fragment, toolbar title and footer
 * setup all follow the states in CheckoutViewModel. The presenter is built in onCreate with that
 * same view model and pushes states into it, while this activity only observes them and swaps UI.
 * Toolbar, footer, fragment and keyboard events come back through the listener methods, which
 * mostly forward to the presenter. The footer view and an empty placeholder view are always shown
 * or hidden together, and the placeholder's height is copied from the footer so page content can
 * make room for it.
 */
package com.brironex.BriroNex.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.braintreepayments.api.BraintreeFragment
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.constants.PrivacyAndTermsConstants
import com.brironex.BriroNex.contracts.NewCheckoutContract
import com.brironex.BriroNex.extensions.getPx
import com.brironex.BriroNex.fragment.CheckoutContactDetailsFragment
import com.brironex.BriroNex.fragment.CheckoutPaymentDetailsFragment
import com.brironex.BriroNex.fragment.CheckoutReturningUserFragment
import com.brironex.BriroNex.fragment.CheckoutReviewFragment
import com.brironex.BriroNex.fragment.ScrollingFragment
import com.brironex.BriroNex.helpers.CheckoutHelper
import com.brironex.BriroNex.interfaces.KeyboardVisibilityListener
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.presenters.NewCheckoutPresenter
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.data.PaymentMethodType
import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.ui.utils.DialogUtils
import com.brironex.ui.utils.KeyboardUtils
import com.brironex.ui.view.CheckoutFooterView
import com.brironex.ui.view.CheckoutToolbarView
import com.brironex.ui.view.FitSystemWindowsContainer

/**
 * Activity to carry out the checkout process.
 */
class NewCheckoutActivity : ActivityBase(), NewCheckoutContract.View,
    ScrollingFragment.OnScrollListener, CheckoutPaymentDetailsFragment.AnalyticsListener,
    CheckoutFooterView.Listener {
    /**
     * Handed to the presenter below, so whatever state the presenter writes here reaches the
     * observers in initObservables.
     */
    private val model: CheckoutViewModel by viewModels()
    /**
     * Null until onCreate builds it, so every `presenter?.` call made before then does nothing.
     */
    private var presenter: NewCheckoutContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_checkout)
        // Top inset is passed to the toolbar and bottom inset becomes bottom padding on the
        // container; side insets are dropped.
        findViewById<FitSystemWindowsContainer>(R.id.main_content).setOnFitSystemWindowsListener { windowInsets ->
            findViewById<CheckoutToolbarView>(R.id.toolbar).setTopInset(windowInsets.top)
            findViewById<FitSystemWindowsContainer>(R.id.main_content).setPadding(
                0,
                0,
                0,
                windowInsets.bottom,
            )
        }
        initKeyboardListener()
        initObservables()

        // Initialize presenter
        val analyticsSource: AnalyticsFields.Source? =
            intent?.getSerializableExtra("analytics_source") as? AnalyticsFields.Source
        // With no current hold, a null client token is passed on to CheckoutHelper.
        val hold: Hold? = HoldManager.getInstance().hold
        val brainTreeFragment: BraintreeFragment =
            CheckoutHelper.getBraintreeFragment(this, hold?.braintreeClientToken)

        presenter = NewCheckoutPresenter(
            this,
            this,
            model,
            this,
            brainTreeFragment,
            this,
            analyticsSource,
        )
        // Runs after the model observers are attached but before the toolbar and footer listeners
        // are set.
        presenter?.start()

        // Initialize UI
        findViewById<CheckoutToolbarView>(R.id.toolbar).setListener(object : CheckoutToolbarView.Listener {
            override fun onClickBack() {
                presenter?.onClickBack()
            }
        })
        findViewById<CheckoutFooterView>(R.id.footer_container).setListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the framework's own destroy work.
        presenter?.tearDown()
    }

    private fun initObservables() {
        model.holdRemainingSeconds.observe(this) { seconds ->
            findViewById<CheckoutToolbarView>(R.id.toolbar).setRemainingHoldSeconds(seconds)
        }

        // This observer and the next one both need hold and show; whichever value arrives second
        // configures the footer, and nothing happens while either is null.
        model.hold.observe(this) { hold ->
            model.show.value?.let {
                findViewById<CheckoutFooterView>(R.id.footer_container).configureForHold(
                    hold,
                    it,
                )
            }
        }

        model.show.observe(this) { show ->
            model.hold.value?.let {
                findViewById<CheckoutFooterView>(R.id.footer_container).configureForHold(
                    it,
                    show,
                )
            }
        }

        // Each emission replaces the fragment with a new instance, even when the type is
        // unchanged, and then updates the toolbar and footer to match the state.
        model.state.observe(this) { state ->
            when {
                state is CheckoutViewModel.State.Review -> {
                    transitionToFragment(CheckoutReviewFragment())
                }
                state is CheckoutViewModel.State.ContactForm || state == CheckoutViewModel.State.EditContact -> {
                    transitionToFragment(CheckoutContactDetailsFragment())
                }
                state is CheckoutViewModel.State.PaymentForm || state == CheckoutViewModel.State.EditPayment -> {
                    transitionToFragment(
                        CheckoutPaymentDetailsFragment(),
                    )
                }
                state is CheckoutViewModel.State.ReturningUserSummary -> {
                    transitionToFragment(
                        CheckoutReturningUserFragment(),
                    )
                }
                // Opens the confirmation screen but leaves this activity open; the toolbar and
                // footer updates below still run.
                state is CheckoutViewModel.State.OrderConfirmation -> {
                    openOrderConfirmation(state.orderId, state.holdType)
                }
            }

            // A null title or label keeps whatever was shown before.
            state.toolbarTitleRes?.let { titleId ->
                findViewById<CheckoutToolbarView>(R.id.toolbar).setTitleRes(titleId)
            }

            state.actionButtonLabelRes?.let { labelId ->
                findViewById<CheckoutFooterView>(R.id.footer_container).setActionButtonText(
                    labelId,
                )
            }

            // Footer and placeholder share visibility so the space reserved for the footer goes
            // away with it.
            findViewById<CheckoutFooterView>(R.id.footer_container).visibility =
                (if (state.hideFooter) View.GONE else View.VISIBLE)
            findViewById<View>(R.id.footer_placeholder).visibility =
                (if (state.hideFooter) View.GONE else View.VISIBLE)
            findViewById<CheckoutFooterView>(R.id.footer_container).showPriceInfo(state.showFooterPriceInfo)
            findViewById<CheckoutFooterView>(R.id.footer_container).showPaymentTermsInfo(
                state.showFooterPaymentTermsInfo,
            )

            // Resizes the placeholder from the footer's current height, read before any relayout
            // caused by the visibility change above.
            onHeightChanged(findViewById<CheckoutFooterView>(R.id.footer_container).height)
        }
    }

    private fun initKeyboardListener() {
        val fitSystemWindowsContainer = findViewById<FitSystemWindowsContainer>(R.id.main_content)
        fitSystemWindowsContainer.viewTreeObserver.addOnGlobalLayoutListener(object : KeyboardVisibilityListener(
            fitSystemWindowsContainer,
        ) {
            override fun onKeyboardVisibilityChanged(visible: Boolean) {
                // The `return` exits onKeyboardVisibilityChanged itself, so a footer hidden by
                // state stays hidden when the keyboard changes.
                model.state.value?.let { state ->
                    if (state.hideFooter) return
                }

                // An opening keyboard hides the footer at once; showing it again is posted to run
                // after the current layout pass.
                if (visible) {
                    findViewById<CheckoutFooterView>(R.id.footer_container).visibility =
                        (if (visible) View.GONE else View.VISIBLE)
                    findViewById<View>(R.id.footer_placeholder).visibility =
                        (if (visible) View.GONE else View.VISIBLE)
                } else {
                    findViewById<CheckoutFooterView>(R.id.footer_container).post {
                        findViewById<CheckoutFooterView>(R.id.footer_container).visibility =
                            (if (visible) View.GONE else View.VISIBLE)
                        findViewById<View>(R.id.footer_placeholder).visibility =
                            (if (visible) View.GONE else View.VISIBLE)
                    }
                }
            }
        })
    }

    private fun transitionToFragment(fragment: Fragment) {
        // The tag is the fragment's simple class name, and commit is asynchronous.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container_view,
                fragment,
                fragment.javaClass.simpleName,
            )
            .commit()
    }

    /**
     * Only HoldType.LOTTERY sets the confirmation screen's lottery flag.
     */
    private fun openOrderConfirmation(orderId: Int, type: HoldType) {
        startActivity(
            OrderConfirmationActivity.newInstance(
                this,
                orderId,
                type === HoldType.LOTTERY,
            ),
        )
    }

    private fun openTerms() {
        // The terms URL depends on the current location and goes to the web view under "arg_url".
        val termsUrl = PrivacyAndTermsConstants.getTermsUrl(LocationsManager.getInstance().currentLocation)
        startActivity(Intent(this, WebViewActivity::class.java).apply {
            putExtra("arg_url", termsUrl)
        })
    }

    override fun showDialogWithListener(
        title: String,
        message: String,
        positiveText: String,
        positiveListener: (() -> Unit)?,
        negativeText: String?,
        negativeListener: (() -> Unit)?,
    ) {
        // Each wrapper calls its lambda only when it is non-null.
        DialogUtils.showOkCancelMessage(
            this,
            title,
            message,
            positiveText,
            DialogInterface.OnClickListener { _, _ -> positiveListener?.invoke() },
            negativeText,
            DialogInterface.OnClickListener { _, _ -> negativeListener?.invoke() },
        )
    }

    // region UI listeners

    override fun onBackPressed() {
        // While hold details are expanded, back only collapses them, and the presenter sees the
        // next press; super.onBackPressed is never called.
        if (!findViewById<CheckoutFooterView>(R.id.footer_container).isHoldDetailsCollapsed) {
            findViewById<CheckoutFooterView>(R.id.footer_container).hideHoldDetails()
            return
        }
        presenter?.onClickBack()
    }

    /**
     * The result code is set only when a result is given, but the activity always finishes.
     */
    override fun close(result: NewCheckoutContract.Result?) {
        result?.let { setResult(it.code) }
        finish()
    }

    override fun onScroll() {
        // Any fragment scroll dismisses the soft keyboard.
        KeyboardUtils.hideSoftKeyboard(this)
    }

    override fun onOpenCreditCardScanner() {
        presenter?.onOpenCreditCardScanner()
    }

    override fun onCardScanSuccess() {
        presenter?.onCardScanSuccess()
    }

    override fun onCardScanCancel() {
        presenter?.onCardScanCancel()
    }

    override fun onChangePaymentMethod(newMethod: PaymentMethodType) {
        presenter?.onChangePaymentMethod(newMethod)
    }

    override fun onClickActionButton() {
        // Expanded hold details are collapsed before the presenter acts on the tap.
        findViewById<CheckoutFooterView>(R.id.footer_container).hideHoldDetails()
        presenter?.onClickActionButton()
    }

    override fun onClickTermsAndConditions() {
        openTerms()
    }

    override fun onChangeHoldDetailsExpansion(expanded: Boolean) {
        // The overlay covers the screen while details are expanded, and tapping it collapses them;
        // its click listener is set again on every call.
        findViewById<View>(R.id.disabled_overlay).visibility =
            (if (expanded) View.VISIBLE else View.GONE)
        findViewById<View>(R.id.disabled_overlay)
            .setOnClickListener { findViewById<CheckoutFooterView>(R.id.footer_container).hideHoldDetails() }
        if (expanded) {
            presenter?.onExpandedHoldDetails()
        } else {
            presenter?.onCollapsedHoldDetails()
        }
    }

    override fun onHeightChanged(height: Int) {
        // Changes are ignored while details are expanded; if 12.getPx() returns 36, a 200 px
        // footer gives a 164 px placeholder.
        if (findViewById<CheckoutFooterView>(R.id.footer_container).isHoldDetailsCollapsed) {
            findViewById<View>(R.id.footer_placeholder).apply {
                // Assigning layoutParams back is what makes the view lay out again with the new
                // height.
                layoutParams.apply { this.height = height - 12.getPx() }.let { layoutParams = it }
            }
        }
    }

    // endregion
}
