package com.talsano.surveys.helpers

import com.talsano.surveys.traits.UserTrait

internal const val USER_ID_KEY = "user_id"
internal const val USER_KEY_KEY = "user_key"

fun List<UserTrait>.findUserIdTrait(): UserTrait? = lastOrNull { it.key == USER_ID_KEY }

fun List<UserTrait>.findUserKeyTrait(): UserTrait? = lastOrNull { it.key == USER_KEY_KEY }

/** user_id and user_key identify the user and are not sent as attributes. */
fun UserTrait.isCredential(): Boolean = key == USER_ID_KEY || key == USER_KEY_KEY

fun List<UserTrait>.withoutCredentials(): List<UserTrait> = filterNot { it.isCredential() }

/** Saved traits with each key that updated holds replaced by the updated trait. */
fun List<UserTrait>.updatedWith(updated: List<UserTrait>): List<UserTrait> =
    (this + updated).associateBy { it.key }.values.toList()
