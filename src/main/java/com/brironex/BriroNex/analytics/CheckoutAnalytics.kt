/*
 * Turns checkout view-model activity into analytics calls for the Checkout screen. On construction
 * it registers two LiveData observers tied to the given lifecycle owner. One maps UI events to
 * button-click or validation-error tracking. The other watches the checkout details and sends the
 * checkout-started and cart-viewed event once a successful load arrives while a customer is known.
 * The trackedOpen flag is the only mutable state, and it lasts only as long as this instance, so a
 * new instance can send that event again.
 */
package com.brironex.BriroNex.analytics

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.brironex.BriroNex.constants.analytics.Button
import com.brironex.BriroNex.constants.analytics.CheckoutButton
import com.brironex.BriroNex.constants.analytics.Screen
import com.brironex.BriroNex.manager.SegmentManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.CheckoutViewModel
import com.brironex.ui.text.validation.ValidationError

/**
 * The context is captured by the event observer only to resolve validation-error string resources;
 * the three managers default to their shared instances unless others are passed in.
 */
class CheckoutAnalytics(
    lifecycleOwner: LifecycleOwner,
    viewModel: CheckoutViewModel,
    context: Context,
    private val segmentManager: SegmentManager = SegmentManager.getInstance(),
    private val userManager: UserManager = UserManager.getInstance(),
    private val locationManager: LocationsManager = LocationsManager.getInstance(),
) {
    // The checkout-started event is tracked only once, on the first successful checkout details
    private var trackedOpen = false

    init {
        // Events not named in this when reach the empty else branch and are not tracked at all.
        viewModel.event.observe(lifecycleOwner) {
            when (it) {
                is CheckoutViewModel.Event.OnClickAddVoucher -> {
                    segmentManager.trackButtonClicked(Screen.Checkout, CheckoutButton.Voucher)
                }
                is CheckoutViewModel.Event.OnTermsOfUseClicked -> {
                    segmentManager.trackButtonClicked(Screen.Checkout, Button.TermsOfUse)
                }
                is CheckoutViewModel.Event.OnCancellationPolicyClicked -> {
                    segmentManager.trackButtonClicked(Screen.Checkout, CheckoutButton.CancellationPolicy)
                }
                is CheckoutViewModel.Event.OnDeliveryMethodClicked -> {
                    segmentManager.trackButtonClicked(Screen.Checkout, CheckoutButton.DeliveryMethod)
                }
                is CheckoutViewModel.Event.OnCheckoutButtonClicked -> {
                    segmentManager.trackButtonClicked(Screen.Checkout, CheckoutButton.Pay)
                }
                is CheckoutViewModel.Event.OnCheckoutInvalid -> {
                    // Both invalid-form events report only their first error, and a null error
                    // sends nothing.
                    trackValidationError(it.firstErrorMessage, context)
                }
                is CheckoutViewModel.Event.OnCreditCardFormInvalid -> {
                    trackValidationError(it.firstErrorMessage, context)
                }
                else -> {}
            }
        }

        viewModel.checkoutDetails.observe(lifecycleOwner) {
            val customer = userManager.getCustomer()
            // The customer is read again on every emission, so a success that arrives before a
            // customer exists is skipped with the flag left false, and a later success emission
            // can still send the event.
            if (it is Resource.Success && !trackedOpen && customer != null) {
                // The location passed along is looked up by the location id of the loaded
                // production's show.
                segmentManager.trackCheckoutStartedAndCartViewed(it.safeData.hold, it.safeData.production, customer, locationManager.getLocationForId(it.safeData.production.show.locationId))
                trackedOpen = true
            }
        }
    }

    private fun trackValidationError(e: ValidationError?, context: Context) {
        if (e != null) {
            // The tracked text is the string resolved from the error's resource id, so it follows
            // the device's current language.
            segmentManager.trackValidationError(Screen.Checkout, context.getString(e.errorMessageRes))
        }
    }
}
