/*
 * Pairs an area's numeric id with the name it exposes as a ShowTag.
 */
package com.brironex.data

data class Area(val id: Int, override val name: String) : ShowTag
