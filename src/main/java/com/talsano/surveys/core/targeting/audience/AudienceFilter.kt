/*
 * A single yes-or-no check that decides whether one audience condition holds.
 */
package com.talsano.surveys.core.targeting.audience

fun interface AudienceFilter {
    fun isSatisfied(): Boolean
}
