/*
 * Checks whether a set time span has passed since a user's ISO timestamp trait, reading the
 * current time from the injected TimestampProvider. A missing trait fails, while an unparseable
 * timestamp or empty values passes only for ANY.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterTimeIntervalAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterTimeIntervalAttributeOperator.*
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.DateUtils
import com.talsano.surveys.utils.TimestampProvider

class AudienceUserFilterTimeIntervalAttribute(
    val name: String,
    val operator: AudienceUserFilterTimeIntervalAttributeOperator,
    val values: List<Long>,
    val timestampProvider: TimestampProvider
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.find { it.key == name } ?: return false
        val traitDate = DateUtils.fromIsoStringToMillis(trait.value) ?: return operator == ANY
        val time = values.firstOrNull() ?: return operator == ANY
        return when (operator) {
            // Only the first value is used, added to the parsed trait time: trait 1000, value 500
            // and now 2000 satisfy IS_GREATER_THAN.
            IS_GREATER_THAN -> timestampProvider.currentTimeMillis() > traitDate + time
            IS_LESS_THAN -> timestampProvider.currentTimeMillis() < traitDate + time
            ANY -> true
        }
    }
}
