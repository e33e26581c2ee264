/*
 * Says whether all listed conditions or just any one of them must hold.
 */
package com.talsano.surveys.core.logic.core

enum class AndOrOperator { AND, OR }
