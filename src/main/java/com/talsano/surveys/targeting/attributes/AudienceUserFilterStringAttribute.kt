/*
 * Tests a user's text trait against the filter values by equality or substring. EXISTS and
 * DOES_NOT_EXIST work only while FeatureFlags.areExtendedAudienceOperatorsEnabled is true;
 * otherwise those two operators always fail.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterStringAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterStringAttributeOperator.*
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.FeatureFlags

class AudienceUserFilterStringAttribute(
    val name: String,
    val operator: AudienceUserFilterStringAttributeOperator,
    val values: List<String>
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        val trait = userTraits.find { it.key == name }
        // A missing trait matches only DOES_NOT_EXIST, and only with the flag on; otherwise every
        // operator, ANY included, fails.
        if (trait == null) {
            return if (FeatureFlags.areExtendedAudienceOperatorsEnabled) {
                operator == DOES_NOT_EXIST
            } else {
                false
            }
        }
        val traitValue = trait.value

        return when (operator) {
            IS_EQUAL -> values.any { traitValue == it }
            IS_NOT_EQUAL -> values.none { traitValue == it }
            // The match is case-sensitive, so values ["ab"] match "xabx" but not "AB".
            CONTAINS -> values.any { traitValue.contains(it) }
            DOES_NOT_CONTAIN -> values.none { traitValue.contains(it) }
            EXISTS -> if (FeatureFlags.areExtendedAudienceOperatorsEnabled) traitValue.isNotBlank() else false
            // A trait that is present but blank, such as "  ", also counts as not existing.
            DOES_NOT_EXIST -> if (FeatureFlags.areExtendedAudienceOperatorsEnabled) traitValue.isBlank() else false
            ANY -> true
        }
    }
}
