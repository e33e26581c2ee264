/*
 * Answer with a type plus optional single id, id set or text value.
 */
package com.talsano.surveys

data class TalsanoAnswer(val type: String, val id: Long?, val ids: Set<Long>?, val value: String?)
