/*
 * Checks a user's traits against a boolean audience filter: the first trait keyed by name is
 * parsed strictly and tested by the operator, and a missing trait fails even under ANY.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterBooleanAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterBooleanAttributeOperator.*
import com.talsano.surveys.traits.UserTrait

class AudienceUserFilterBooleanAttribute(
    val name: String,
    val operator: AudienceUserFilterBooleanAttributeOperator
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.find { it.key == name } ?: return false
        // Only exact "true" or "false" parse; "TRUE" yields null, which only ANY accepts.
        val value = trait.value.toBooleanStrictOrNull()
        return when (operator) {
            IS_TRUE -> value == true
            IS_FALSE -> value == false
            ANY -> true
        }
    }
}
