/*
 * Compares incoming user traits against the saved ones to detect a change of user. A logout is
 * signalled when a non-empty saved user ID is replaced by a different value, or when a non-empty
 * saved user key is set to empty. Clearing user data needs the ID change alone. A trait missing
 * from either list never triggers either result.
 */
package com.talsano.surveys.infrastructure.storage.contacts

import com.talsano.surveys.helpers.findUserIdTrait
import com.talsano.surveys.helpers.findUserKeyTrait
import com.talsano.surveys.traits.UserTrait

internal object LogoutUtils {

    fun shouldLogout(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>): Boolean {
        // A changed user ID or a cleared user key means a logout
        return isUserIdChanged(updatedTraits, savedTraits) || isUserKeyCleared(updatedTraits, savedTraits)
    }

    fun shouldClearUserData(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>): Boolean {
        return isUserIdChanged(updatedTraits, savedTraits)
    }

    private fun isUserIdChanged(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>): Boolean {
        val newUserIdTrait = updatedTraits.findUserIdTrait()
        val existingUserIdTrait = savedTraits.findUserIdTrait()

        // Example: saved ID "a" and new ID "" counts as changed; saved "" and new "b" does not,
        // and an absent new ID does not either.
        return existingUserIdTrait?.value?.isNotEmpty() == true &&
            newUserIdTrait != null &&
            newUserIdTrait.value != existingUserIdTrait.value
    }

    private fun isUserKeyCleared(updatedTraits: List<UserTrait>, savedTraits: List<UserTrait>): Boolean {
        val newUserKeyTrait = updatedTraits.findUserKeyTrait()
        val existingUserKeyTrait = savedTraits.findUserKeyTrait()

        // Example: saved key "k" with new key "" is cleared; with no key trait in the update it is
        // not.
        return existingUserKeyTrait?.value?.isNotEmpty() == true &&
            newUserKeyTrait?.value?.isEmpty() == true
    }
}
