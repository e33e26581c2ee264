/*
 * Matches a user's date trait against one or two filter dates, comparing only the part
 * getDateOnlyPart returns for each value. A missing trait fails, while an unparseable trait or
 * first date passes only for ANY.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterDateTimeAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterDateTimeAttributeOperator.*
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.getDateOnlyPart

class AudienceUserFilterDateTimeAttribute(
    val name: String,
    val operator: AudienceUserFilterDateTimeAttributeOperator,
    val values: List<String>
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.find { it.key == name } ?: return false
        val traitDate = getDateOnlyPart(trait.value) ?: return operator == ANY
        val date1 = values.getOrNull(0)?.let { getDateOnlyPart(it) } ?: return operator == ANY
        // date2 may be null, and then IS_BETWEEN and IS_NOT_BETWEEN both return false.
        val date2 = values.getOrNull(1)?.let { getDateOnlyPart(it) }

        return when (operator) {
            IS_ON_THE_DATE -> traitDate == date1
            IS_LATER_THAN -> traitDate > date1
            IS_EARLIER_THAN -> traitDate < date1
            // Bounds are inclusive, so a trait falling on date1 or date2 counts as between.
            IS_BETWEEN -> date2 != null && traitDate >= date1 && traitDate <= date2
            IS_NOT_BETWEEN -> date2 != null && (traitDate < date1 || traitDate > date2)
            ANY -> true
        }
    }
}
