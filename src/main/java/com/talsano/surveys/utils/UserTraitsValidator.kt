/*
 * Drops traits with an empty key; keys of only whitespace are kept.
 */
package com.talsano.surveys.utils

import com.talsano.surveys.traits.UserTrait

internal object UserTraitsValidator {

	@JvmStatic
	fun filterOutInvalidTraits(userTraits: List<UserTrait>): List<UserTrait> = userTraits.filter {
		it.key.isNotEmpty()
	}
}
