/*
 * An immutable set of location SEO name, show path, order id and secret, Serializable for Java
 * serialization.
 */
package com.brironex.data

import java.io.Serializable

data class ShowReviewModalParams(val locationSeoName: String,
                                 val showPath: String,
                                 val orderId: String,
                                 val orderSecret: String) : Serializable
