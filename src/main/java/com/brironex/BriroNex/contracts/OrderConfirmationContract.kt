/*
 * Declares the order confirmation screen's view and presenter. The presenter handles action taps,
 * closing, permission results and the newsletter choice. The view fills in order, delivery and
 * concierge details, enables action buttons and opens URIs, web content or the order list.
 * StringProvider supplies the generic error text.
 */
package com.brironex.BriroNex.contracts

import android.net.Uri
import com.brironex.BriroNex.interfaces.ErrorMessageShower
import com.brironex.BriroNex.interfaces.ErrorShower
import com.brironex.BriroNex.interfaces.ProgressShower
import com.brironex.data.Order
import com.brironex.data.OrderBase
import com.brironex.data.Show
import com.brironex.ui.utils.EventUtils

interface OrderConfirmationContract {
    interface View : ProgressShower, ErrorShower, ErrorMessageShower {
        fun close()
        fun configureActionButtons(canAddToCalendar: Boolean, canAddToPasses: Boolean, canGetDirections: Boolean, canCallSupport: Boolean)
        /**
         * isTutorialVisible has the same meaning as the flag the presenter receives in
         * onAddToCalendarClick.
         */
        fun createCalendarEvent(orderDetail: Order, permissionsCallback: EventUtils.PermissionsCallback, isTutorialVisible: Boolean)
        fun hideConciergeFields()
        fun openActionView(uri: Uri)
        fun openMyOrders()
        fun openWebView(html: String)
        fun setConciergeImageUri(url: String)
        fun setConfirmationEmailAddress(emailAddress: String)
        fun setConfirmationNumber(confirmationNumber: String)
        fun setDeliveryInstructions(deliveryInstructions: String)
        fun setDeliverySubtitle(deliverySubtitle: String)
        fun setDetailsView(orderDetail: Order, show: Show)
        fun setHeaderImageUri(imageUri: String)
        fun showConsentDialogIfNeeded(orderDetail: OrderBase, optedIn: Boolean)
        fun showErrorMessage(message: String)
    }

    interface Presenter : BasePresenter {
        /**
         * Has the same arguments as the Android permission-result callback, so the host screen can
         * forward them unchanged.
         */
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
        fun onGetDirectionsClick()
        fun onSupportClick()
        fun onViewOrdersClick()
        /**
         * checked gives the newsletter opt-in state for the same OrderBase type that
         * showConsentDialogIfNeeded receives.
         */
        fun onPartnerNewsletterShown(orderDetail: OrderBase, checked: Boolean)
        fun onAddToPassesClick()
        fun onCloseClick()
        fun onAddToCalendarClick(isTutorialVisible: Boolean)
    }

    interface StringProvider {
        fun getGenericErrorMessage(): String
    }
}
