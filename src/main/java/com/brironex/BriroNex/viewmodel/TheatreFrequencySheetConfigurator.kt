/*
 * Builds the display model for the theatre-visit frequency sheet with fixed title, question and
 * answer labels, passing the caller's selection and dismiss callbacks straight through.
 */
package com.brironex.BriroNex.viewmodel

import com.brironex.BriroNex.helpers.BottomSheetFrequencyHelper
import com.brironex.BriroNex.manager.UserManager
import com.brironex.ui.compose.components.TheatreFrequencySheetDisplay
import java.util.Calendar

class TheatreFrequencySheetConfigurator(
    private val userManager: UserManager = UserManager.getInstance(),
    private val onOptionSelected: (String) -> Unit,
    private val dismissAction: () -> Unit
) {

    fun configure(): TheatreFrequencySheetDisplay {
        // Stores the current time as the sheet's last-viewed moment before returning the display,
        // so each configure call counts as a view.
        BottomSheetFrequencyHelper.putTheatreFrequencySheetLastViewed(Calendar.getInstance().timeInMillis)

        return TheatreFrequencySheetDisplay(
            "Getting to know you",
            "Help us tailor your experience — how often have you visited the theatre in the last 12 months?",
            listOf("0 - 2", "3 - 4", "5 - 11", "12+"),
            onOptionSelected,
            dismissAction
        )
    }
}
