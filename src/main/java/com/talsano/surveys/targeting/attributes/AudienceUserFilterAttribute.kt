package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.traits.UserTrait

/** One user-attribute condition of an audience. */
interface AudienceUserFilterAttribute {
    fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean
}
