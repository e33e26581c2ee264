package com.brironex.data

/** An action preselected on the order modification page, sent as its number; the app names none yet. */
enum class OrderActionType(val value: Int)
