package com.brironex.ui

/** ARGB colours for views that set them in code (the values of res/values/colors.xml, grey6 darkened to read on white). */
object Color {
    @JvmStatic val grey2 = 0xFFD7D7D7.toInt()
    @JvmStatic val grey5 = 0xFFAAAAAA.toInt()
    @JvmStatic val grey6 = 0xFF767676.toInt()
    @JvmStatic val grey9 = 0xFF6E6E6E.toInt()
    @JvmStatic val red = 0xFFD32F2F.toInt()
    @JvmStatic val blue = 0xFF1E4FD8.toInt()
    @JvmStatic val promoLightPurple = 0xFFF3E5F5.toInt()
}
