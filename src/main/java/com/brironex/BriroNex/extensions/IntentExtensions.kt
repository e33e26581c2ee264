package com.brironex.BriroNex.extensions

import android.content.Intent

/** The int extra [name], or null when the intent does not carry it. */
fun Intent.getIntExtraOrNull(name: String): Int? = if (hasExtra(name)) getIntExtra(name, 0) else null
