/*
 * Supplies the list of core user traits on demand through a single method.
 */
package com.talsano.surveys.core.targeting.provider

import com.talsano.surveys.traits.UserTrait

fun interface CoreUserTraitsProvider {
    fun provideCoreUserTraits(): List<UserTrait>
}
