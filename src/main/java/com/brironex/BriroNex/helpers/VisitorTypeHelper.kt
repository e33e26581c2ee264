/*
 * Labels the visitor "international" or "domestic" by comparing the current location's upper-cased
 * region code with three signals: the device locale country, the customer's stored phone country,
 * and the location of the latest purchase. A mismatch in any one makes the visitor international,
 * and a missing current region counts as domestic.
 */
package com.brironex.BriroNex.helpers

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import java.util.Locale

object VisitorTypeHelper {
    fun compute(): String {
        val locationCountry = LocationsManager.getInstance().currentLocation?.regionCode?.uppercase(Locale.ROOT)
                ?: return "domestic"
        // The || chain short-circuits, so later checks run only when the earlier ones find no
        // mismatch.
        val isInternational = isDeviceLocaleInternational(
                locationCountry = locationCountry) ||
                isCustomerPhoneInternational(
                        locationCountry = locationCountry) ||
                isLastPurchaseInternational(
                        locationCountry = locationCountry)
        return if (isInternational) "international" else "domestic"
    }

    fun isDeviceLocaleInternational(locationCountry: String): Boolean {
        val deviceLocaleCountry = Locale.getDefault().country.uppercase(Locale.ROOT)
        // A locale with no country gives an empty string and counts as domestic.
        return deviceLocaleCountry.isNotEmpty() && deviceLocaleCountry != locationCountry
    }

    fun isCustomerPhoneInternational(locationCountry: String): Boolean {
        val customer = UserManager.getInstance().customer ?: return false
        val customerCountryCode = customer.countryCode ?: return false
        val phoneUtil = PhoneNumberUtil.getInstance()
        // The stored country code may be a region code or a numeric calling code
        val countryCallingCode = phoneUtil.getCountryCodeForRegion(customerCountryCode.uppercase(Locale.ROOT))
                .takeIf { it > 0 }
                ?: customerCountryCode.toIntOrNull()
                ?.takeIf { it > 0 }
                ?: return false

        // One calling code can cover several regions; for code 1, a location in any of them counts
        // as domestic.
        val regions = phoneUtil.getRegionCodesForCountryCode(countryCallingCode)
        if (regions.isEmpty()) {
            return false
        }
        return locationCountry.uppercase(Locale.ROOT) !in regions
    }

    fun isLastPurchaseInternational(locationCountry: String): Boolean {
        val latestPurchase = OrdersManager.getInstance().orders
                .filter { it.purchaseDatetime != null }
                .maxByOrNull { it.purchaseDatetime!!.timeInMillis }
                ?: return false
        val purchaseCountry = LocationsManager.getInstance()
                .getLocationForId(latestPurchase.locationId)
                ?.regionCode
                ?.uppercase(Locale.ROOT)
                ?: return false
        return purchaseCountry != locationCountry
    }
}
