package com.brironex.data.hero.display

/** A price shown as prefix, bolded amount and suffix, e.g. "from" "$49". */
class PriceAction(val prefix: String, val boldedText: String, val suffix: String) : ActionBase(prefix, boldedText + suffix)
