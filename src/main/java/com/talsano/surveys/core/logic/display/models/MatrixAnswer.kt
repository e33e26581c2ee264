/*
 * Records one chosen matrix cell by its row and column ids.
 */
package com.talsano.surveys.core.logic.display.models

data class MatrixAnswer(
    val rowId: Long,
    val columnId: Long,
)
