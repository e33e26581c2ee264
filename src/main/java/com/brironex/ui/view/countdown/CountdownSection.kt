package com.brironex.ui.view.countdown

/** One unit of a countdown: its value and which unit it is. */
data class CountdownSection(val value: Int, val type: CountdownSectionType)
