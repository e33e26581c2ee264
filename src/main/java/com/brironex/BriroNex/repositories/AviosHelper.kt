package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.data.Customer
import com.brironex.data.ExternalLoyaltyProgramType

/** Avios (partner loyalty): the integration flag, the locations it runs in and the customer's link. */
object AviosHelper {
    fun isAviosEnabled(): Boolean = GrowthBookRepositoryImpl.sharedInstance.isOn(ExperimentFeature.AVIOS_INTEGRATION.key)

    /** Avios points are earned in pounds, so only GBP locations take part. */
    fun isLocationEnabledForAvios(locationId: Int): Boolean =
        LocationsManager.getLocationForId(locationId)?.currencyCode == "GBP"

    /** The customer (the logged-in one when null) has linked an Avios account. */
    fun isAviosLinkActive(customer: Customer?): Boolean =
        (customer ?: UserManager.getInstance().customer)?.externalLoyaltyPrograms
            ?.any { it.type == ExternalLoyaltyProgramType.AVIOS } == true
}
