/*
 * Has a nullable message property whose getter throws NullPointerException on every read.
 */
package com.brironex.data

class BannerText {

    val message: String?
        get() = throw NullPointerException()
}
