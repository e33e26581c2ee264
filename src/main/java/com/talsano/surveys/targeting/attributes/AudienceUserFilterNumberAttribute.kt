/*
 * Parses the first trait keyed by name as a Double and tests it against the filter values. A
 * missing trait fails, while an unparseable trait or an empty values list passes only for ANY.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterNumberAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterNumberAttributeOperator.*
import com.talsano.surveys.traits.UserTrait

class AudienceUserFilterNumberAttribute(
    val name: String,
    val operator: AudienceUserFilterNumberAttributeOperator,
    val values: List<Double>
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.find { it.key == name } ?: return false
        val traitValue = trait.value.toDoubleOrNull() ?: return operator == ANY
        val value1 = values.getOrNull(0) ?: return operator == ANY
        val value2 = values.getOrNull(1)

        return when (operator) {
            // Equality operators scan every value; the others use only the first one or two.
            IS_EQUAL -> values.any { traitValue == it }
            IS_NOT_EQUAL -> values.none { traitValue == it }
            IS_GREATER_THAN -> traitValue > value1
            IS_GREATER_THAN_OR_EQUAL -> traitValue >= value1
            IS_LESS_THAN -> traitValue < value1
            IS_LESS_THAN_OR_EQUAL -> traitValue <= value1
            // The range is inclusive, so values [1.0, 5.0] accept 5.0; with no second value both
            // range operators fail.
            IS_BETWEEN -> value2 != null && traitValue >= value1 && traitValue <= value2
            IS_NOT_BETWEEN -> value2 != null && !(traitValue >= value1 && traitValue <= value2)
            ANY -> true
        }
    }
}
