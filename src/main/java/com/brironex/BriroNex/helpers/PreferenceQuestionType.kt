/*
 * The two kinds of preference question: GEOSEGMENT and THEATRE_FREQUENCY.
 */
package com.brironex.BriroNex.helpers

enum class PreferenceQuestionType {
    GEOSEGMENT,
    THEATRE_FREQUENCY
}
