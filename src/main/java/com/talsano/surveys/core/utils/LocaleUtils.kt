package com.talsano.surveys.core.utils

object LocaleUtils {
    val traditionalChineseVariants = listOf("zh-tw", "zh-hk", "zh-mo", "zh-hant")
    val simplifiedChineseVariants = listOf("zh", "zh-cn", "zh-sg", "zh-hans")

    /** Language and first subtag of a locale string: "en_US" and "en-US-x" give "en-US", "en" stays "en". */
    fun getTwoPartLocale(locale: String): String = locale.replace('_', '-').split('-').take(2).joinToString("-")
}
