/*
 * MICRO is the only theme type, and ColorScheme is an empty Serializable marker that
 * MicroColorScheme implements.
 */
package com.talsano.surveys.entities.survey.theme

import java.io.Serializable

enum class ThemeType { MICRO }

interface ColorScheme : Serializable

/** ARGB colours of the micro theme. */
data class MicroColorScheme(
    val background: Int,
    val question: Int,
    val answer: Int,
    val button: Int,
    val progressBar: Int,
) : ColorScheme
