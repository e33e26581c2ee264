/*
 * Pairs a genre's numeric id with a name that also serves as its ShowTag name.
 */
package com.brironex.data

data class Genre(val id: Int, override val name: String) : ShowTag
