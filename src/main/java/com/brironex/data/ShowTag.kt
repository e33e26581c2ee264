/*
 * Contract for show tags, which only need to expose a name.
 */
package com.brironex.data

interface ShowTag {
    val name: String
}
