/*
 * Defines a fixed palette of Jetpack Compose colors as read-only properties of one object:
 * numbered core scales of raw colors, then a dark and a light semantic set named for UI roles.
 * Each value comes from a 32-bit ARGB literal whose top byte is alpha, so 0xFF means fully opaque.
 * Semantic tokens repeat a core color's hex literal instead of referring to the core property, so
 * changing a core value leaves every semantic copy as it was, and each copy must be edited by
 * hand. Nothing here picks between the dark and light sets.
 */
package com.brironex.designtokens.compose

import androidx.compose.ui.graphics.Color

/**
 * As a Kotlin object this has a single instance, initialized on first access, and its vals cannot
 * be reassigned, so every caller reads the same Color values.
 */
object ComposeTokens {

    // Core

    val coreBasic0 = Color(0xFFFFFFFF)
    /**
     * Properties are sorted by name as text, not by numeric step, which is why coreBasic100 sits
     * between coreBasic10 and coreBasic20. In each numbered scale the 10 step is the palest and
     * the 100 step the darkest.
     */
    val coreBasic10 = Color(0xFFEAEAEC)
    /**
     * The RGB part 0B0B10 recurs as the base of the translucent black tokens and of many dark and
     * light text and icon values.
     */
    val coreBasic100 = Color(0xFF0B0B10)
    val coreBasic20 = Color(0xFFD5D5D9)
    val coreBasic30 = Color(0xFFC0C0C6)
    val coreBasic40 = Color(0xFFABABB2)
    val coreBasic50 = Color(0xFF96969F)
    val coreBasic60 = Color(0xFF646374)
    val coreBasic70 = Color(0xFF3D3C51)
    val coreBasic80 = Color(0xFF2C2C3F)
    val coreBasic90 = Color(0xFF17161F)
    val coreBlue10 = Color(0xFFE5F3FF)
    val coreBlue100 = Color(0xFF192530)
    val coreBlue20 = Color(0xFFCCE7FF)
    val coreBlue30 = Color(0xFF73BCFF)
    val coreBlue40 = Color(0xFF45A5FF)
    val coreBlue50 = Color(0xFF168FFF)
    val coreBlue60 = Color(0xFF0085FF)
    val coreBlue70 = Color(0xFF006ACC)
    val coreBlue80 = Color(0xFF005099)
    val coreBlue90 = Color(0xFF193248)
    val coreGreen10 = Color(0xFFE5F8EB)
    val coreGreen100 = Color(0xFF00250A)
    val coreGreen20 = Color(0xFFCCF1D6)
    val coreGreen30 = Color(0xFF74E092)
    val coreGreen40 = Color(0xFF45D56D)
    val coreGreen50 = Color(0xFF17CB49)
    val coreGreen60 = Color(0xFF00BA34)
    val coreGreen70 = Color(0xFF00952A)
    val coreGreen80 = Color(0xFF00701F)
    val coreGreen90 = Color(0xFF004A15)
    /**
     * Alpha byte 0x4D is 77, and 77/255 ≈ 0.30, matching the 30 in the name. The RGB part is
     * coreBasic100's.
     */
    val coreOpacity30Black = Color(0x4D0B0B10)
    val coreOpacity30White = Color(0x4DFFFFFF)
    /**
     * Alpha 0x80 is 128, and 128/255 ≈ 0.50.
     */
    val coreOpacity50Black = Color(0x800B0B10)
    val coreOpacity50White = Color(0x80FFFFFF)
    /**
     * Alpha 0xCC is 204, and 204/255 = 0.80. No white token exists at this step.
     */
    val coreOpacity80Black = Color(0xCC0B0B10)
    val coreOrange10 = Color(0xFFFCF2EB)
    val coreOrange100 = Color(0xFF1F1410)
    val coreOrange20 = Color(0xFFFCDDC7)
    val coreOrange30 = Color(0xFFFCBC97)
    val coreOrange40 = Color(0xFFFC9162)
    val coreOrange50 = Color(0xFFE86427)
    val coreOrange60 = Color(0xFFBF4815)
    val coreOrange70 = Color(0xFF8F3415)
    val coreOrange80 = Color(0xFF632B17)
    val coreOrange90 = Color(0xFF402117)
    val corePurple10 = Color(0xFFF4EAFD)
    val corePurple100 = Color(0xFF261D2F)
    val corePurple20 = Color(0xFFE8D5FB)
    val corePurple30 = Color(0xFFAB61F5)
    val corePurple40 = Color(0xFFA256ED)
    val corePurple50 = Color(0xFF963AF2)
    val corePurple60 = Color(0xFF8B2CE9)
    val corePurple70 = Color(0xFF782EC2)
    val corePurple80 = Color(0xFF6F23BA)
    val corePurple90 = Color(0xFF332145)
    val coreRed10 = Color(0xFFFFE7EE)
    val coreRed100 = Color(0xFF330408)
    val coreRed20 = Color(0xFFFFCFDD)
    val coreRed30 = Color(0xFFFF6F9A)
    val coreRed40 = Color(0xFFFF3F79)
    val coreRed50 = Color(0xFFFF0F57)
    val coreRed60 = Color(0xFFFF1226)
    val coreRed70 = Color(0xFFCC0E1E)
    val coreRed80 = Color(0xFF990B17)
    val coreRed90 = Color(0xFF66070F)
    /**
     * These seat map colors use RGB values that appear in none of the numbered core scales.
     */
    val coreSeatMapAvailable = Color(0xFFBED3E2)
    val coreSeatMapChartBg = Color(0xFFE7EAED)
    val coreSeatMapHover = Color(0xFF72A3C6)
    val coreSeatMapSelected = Color(0xFF2679B5)
    val coreSeatMapUnavailable = Color(0xFFE5E8EB)
    val coreTransparentTransparent = Color(0xFFFFFFFF)

    // Semantic (Dark)

    val darkBackgroundBackgroundHover = Color(0x4D0B0B10)
    /**
     * Inverse and InverseHover both hold the coreBasic10 literal, so hovering an inverse
     * background shows no change in the dark set.
     */
    val darkBackgroundBackgroundInverse = Color(0xFFEAEAEC)
    val darkBackgroundBackgroundInverseHover = Color(0xFFEAEAEC)
    val darkBorderBorderDisabled = Color(0xFF96969F)
    val darkBorderBorderInverse = Color(0xFFFFFFFF)
    val darkBorderBorderStrong01 = Color(0xFF96969F)
    val darkBorderBorderSubtle01 = Color(0xFF3D3C51)
    /**
     * Disabled is coreBasic80 and secondary is coreBasic60.
     */
    val darkButtonButtonDisabled = Color(0xFF2C2C3F)
    val darkButtonButtonPrimaryHover = Color(0xFFCC0E1E)
    val darkButtonButtonSecondary = Color(0xFF646374)
    /**
     * This is the coreOpacity30White literal, so it is translucent and the color seen on hover
     * depends on what lies beneath it.
     */
    val darkButtonButtonSecondaryHover = Color(0x4DFFFFFF)
    val darkFieldField01 = Color(0xFF0B0B10)
    val darkFieldField02 = Color(0x4D0B0B10)
    /**
     * Dark focus uses the coreBlue50 literal, while lightFocusFocus uses coreBlue60.
     */
    val darkFocusFocus = Color(0xFF168FFF)
    val darkIconIconDisabled = Color(0xFF96969F)
    val darkIconIconInverse = Color(0xFF0B0B10)
    val darkIconIconOnColor = Color(0xFFFFFFFF)
    val darkIconIconOnColorDisabled = Color(0xFF646374)
    val darkIconIconPrimary = Color(0xFFFFFFFF)
    val darkIconIconSecondary = Color(0xFFD5D5D9)
    val darkIconIconTab = Color(0xFF96969F)
    /**
     * Dark layers go from coreBasic90 to 80 to 70 as the number rises. Hover for layer 01 reuses
     * layer 02's color, and hovers 02 and 03 share coreBasic60.
     */
    val darkLayerLayer01 = Color(0xFF17161F)
    val darkLayerLayer02 = Color(0xFF2C2C3F)
    val darkLayerLayer03 = Color(0xFF3D3C51)
    val darkLayerLayerHover01 = Color(0xFF2C2C3F)
    val darkLayerLayerHover02 = Color(0xFF646374)
    val darkLayerLayerHover03 = Color(0xFF646374)
    val darkLayerLayerSelectedInverse = Color(0xFFFFFFFF)
    val darkLayerLayerTransparent = Color(0x4D0B0B10)
    val darkLayerLayerTransparentHover = Color(0xFF2C2C3F)
    val darkLinkLinkInverse = Color(0xFF0B0B10)
    val darkLinkLinkPrimary = Color(0xFFFFFFFF)
    val darkLinkLinkPrimaryHover = Color(0xFFFF0F57)
    val darkMiscellaneousOverlay = Color(0xCC0B0B10)
    val darkNotificationsInlineBackground = Color(0xFF2C2C3F)
    val darkNotificationsInlineBackground02 = Color(0xFF17161F)
    val darkNotificationsInlineError = Color(0xFF66070F)
    val darkNotificationsToastBackground = Color(0xFFFFFFFF)
    val darkNotificationsToastBackgroundInverse = Color(0xFF0B0B10)
    val darkSkeletonSkeletonBackground = Color(0xFF3D3C51)
    val darkSkeletonSkeletonElement = Color(0xFF646374)
    /**
     * All four inverse support colors take the 60 step of red, blue, green and orange.
     */
    val darkSupportInverseSupportError = Color(0xFFFF1226)
    val darkSupportInverseSupportInfo = Color(0xFF0085FF)
    val darkSupportInverseSupportSuccess = Color(0xFF00BA34)
    val darkSupportInverseSupportWarning = Color(0xFFBF4815)
    /**
     * The plain dark support colors all take the 40 step of their hue.
     */
    val darkSupportSupportError = Color(0xFFFF3F79)
    val darkSupportSupportInfo = Color(0xFF45A5FF)
    val darkSupportSupportSuccess = Color(0xFF45D56D)
    val darkSupportSupportWarning = Color(0xFFFC9162)
    /**
     * Dark tag backgrounds use the 30 step of each hue, with the 40 step as hover. Text on those
     * hues is coreBasic100.
     */
    val darkTagBlueBackground = Color(0xFF73BCFF)
    val darkTagBlueHover = Color(0xFF45A5FF)
    val darkTagBlueText = Color(0xFF0B0B10)
    /**
     * Brand and deepblue tag text is white, while deepblue uses the darker coreBlue60 as
     * background and coreBlue70 as hover.
     */
    val darkTagBrandText = Color(0xFFFFFFFF)
    val darkTagDeepblueBackground = Color(0xFF0085FF)
    val darkTagDeepblueHover = Color(0xFF006ACC)
    val darkTagDeepblueText = Color(0xFFFFFFFF)
    val darkTagDisabledBackground = Color(0xFFD5D5D9)
    val darkTagGrayBackground = Color(0xFFC0C0C6)
    val darkTagGrayHover = Color(0xFFABABB2)
    val darkTagGrayText = Color(0xFF0B0B10)
    val darkTagGreenBackground = Color(0xFF74E092)
    val darkTagGreenHover = Color(0xFF45D56D)
    val darkTagGreenText = Color(0xFF0B0B10)
    val darkTagOrangeBackground = Color(0xFFFCBC97)
    val darkTagOrangeHover = Color(0xFFFC9162)
    val darkTagOrangeText = Color(0xFF0B0B10)
    val darkTagPurpleBackground = Color(0xFFAB61F5)
    val darkTagPurpleHover = Color(0xFFA256ED)
    val darkTagPurpleText = Color(0xFF0B0B10)
    val darkTagRedBackground = Color(0xFFFF6F9A)
    val darkTagRedHover = Color(0xFFFF3F79)
    val darkTagRedText = Color(0xFF0B0B10)
    /**
     * Disabled and helper text share coreBasic50. Discount is coreRed50 and error is coreRed60.
     */
    val darkTextTextDisabled = Color(0xFF96969F)
    val darkTextTextDiscount = Color(0xFFFF0F57)
    val darkTextTextError = Color(0xFFFF1226)
    val darkTextTextHelper = Color(0xFF96969F)
    val darkTextTextInverse = Color(0xFF0B0B10)
    val darkTextTextOnColor = Color(0xFFFFFFFF)
    val darkTextTextOnColorDisabled = Color(0xFF646374)
    val darkTextTextPlaceholder = Color(0xFFABABB2)
    val darkTextTextPrimary = Color(0xFFFFFFFF)
    val darkTextTextSecondary = Color(0xFFD5D5D9)
    val darkTransparentTransparent = Color(0xFFFFFFFF)

    // Semantic (Light)

    val lightBackgroundBackground = Color(0xFFFFFFFF)
    val lightBackgroundBackgroundHover = Color(0x4D0B0B10)
    /**
     * Unlike the dark set, the light inverse hover differs from its base: coreBasic90, then
     * coreBasic80 on hover.
     */
    val lightBackgroundBackgroundInverse = Color(0xFF17161F)
    val lightBackgroundBackgroundInverseHover = Color(0xFF2C2C3F)
    val lightBorderBorderDisabled = Color(0xFFC0C0C6)
    val lightBorderBorderHover = Color(0xFF0B0B10)
    val lightBorderBorderInverse = Color(0xFF0B0B10)
    val lightBorderBorderStrong01 = Color(0xFF96969F)
    val lightBorderBorderSubtle01 = Color(0xFFC0C0C6)
    val lightButtonButtonDisabled = Color(0xFFD5D5D9)
    val lightButtonButtonPrimaryHover = Color(0xFF990B17)
    val lightButtonButtonSecondary = Color(0xFFC0C0C6)
    /**
     * Alpha 0x1A is 26, and 26/255 ≈ 0.10, on coreBasic100's RGB. No core opacity token holds this
     * value.
     */
    val lightButtonButtonSecondaryHover = Color(0x1A0B0B10)
    val lightFieldField01 = Color(0xFFFFFFFF)
    val lightFieldField02 = Color(0x4D0B0B10)
    val lightFocusFocus = Color(0xFF0085FF)
    val lightIconIconDisabled = Color(0xFFABABB2)
    val lightIconIconInverse = Color(0xFFFFFFFF)
    val lightIconIconOnColor = Color(0xFFFFFFFF)
    val lightIconIconOnColorDisabled = Color(0xFFC0C0C6)
    val lightIconIconPrimary = Color(0xFF0B0B10)
    val lightIconIconSecondary = Color(0xFF646374)
    val lightIconIconTab = Color(0xFF646374)
    /**
     * Layers 01 and 03 share coreBasic10, with 02 in white between them. All three hovers, and
     * lightLayerLayerDisabled, are coreBasic20.
     */
    val lightLayerLayer01 = Color(0xFFEAEAEC)
    val lightLayerLayer02 = Color(0xFFFFFFFF)
    val lightLayerLayer03 = Color(0xFFEAEAEC)
    val lightLayerLayerDisabled = Color(0xFFD5D5D9)
    val lightLayerLayerHover01 = Color(0xFFD5D5D9)
    val lightLayerLayerHover02 = Color(0xFFD5D5D9)
    val lightLayerLayerHover03 = Color(0xFFD5D5D9)
    val lightLayerLayerSelectedInverse = Color(0xFF0B0B10)
    /**
     * Alpha 0x66 is 102, and 102/255 ≈ 0.40. Its RGB is coreBasic90's, not the coreBasic100 used
     * by the other translucent blacks.
     */
    val lightLayerLayerTransparent = Color(0x6617161F)
    val lightLayerLayerTransparentHover = Color(0xFFABABB2)
    val lightLinkLinkInverse = Color(0xFFFFFFFF)
    val lightLinkLinkPrimary = Color(0xFF0B0B10)
    val lightLinkLinkPrimaryHover = Color(0xFFFF1226)
    val lightMiscellaneousOverlay = Color(0xCC0B0B10)
    val lightNotificationsInlineBackground = Color(0xFFEAEAEC)
    val lightNotificationsInlineBackground02 = Color(0xFFD5D5D9)
    val lightNotificationsInlineError = Color(0xFFFFE7EE)
    val lightNotificationsToastBackground = Color(0xFF0B0B10)
    val lightNotificationsToastBackgroundInverse = Color(0xFFFFFFFF)
    val lightSkeletonSkeletonBackground = Color(0xFFEAEAEC)
    val lightSkeletonSkeletonElement = Color(0xFFC0C0C6)
    /**
     * The light inverse support colors mix steps: error is coreRed40, while info, success and
     * warning take the 50 step.
     */
    val lightSupportInverseSupportError = Color(0xFFFF3F79)
    val lightSupportInverseSupportInfo = Color(0xFF168FFF)
    val lightSupportInverseSupportSuccess = Color(0xFF17CB49)
    val lightSupportInverseSupportWarning = Color(0xFFE86427)
    /**
     * The plain light support colors all take the 70 step of their hue.
     */
    val lightSupportSupportError = Color(0xFFCC0E1E)
    val lightSupportSupportInfo = Color(0xFF006ACC)
    val lightSupportSupportSuccess = Color(0xFF00952A)
    val lightSupportSupportWarning = Color(0xFF8F3415)
    /**
     * Light tag backgrounds take the 10 step and hovers the 20 step, except blue and orange, whose
     * hovers use the 30 step.
     */
    val lightTagBlueBackground = Color(0xFFCCE7FF)
    val lightTagBlueHover = Color(0xFF73BCFF)
    /**
     * Light tag text takes the 80 step of each hue, except orange, which uses orange70.
     */
    val lightTagBlueText = Color(0xFF005099)
    val lightTagBrandText = Color(0xFFFFFFFF)
    val lightTagDeepblueBackground = Color(0xFF0085FF)
    val lightTagDeepblueHover = Color(0xFF006ACC)
    val lightTagDeepblueText = Color(0xFFFFFFFF)
    val lightTagDisabledBackground = Color(0xFFD5D5D9)
    val lightTagGrayBackground = Color(0xFFEAEAEC)
    val lightTagGrayHover = Color(0xFFD5D5D9)
    val lightTagGrayText = Color(0xFF2C2C3F)
    val lightTagGreenBackground = Color(0xFFE5F8EB)
    val lightTagGreenHover = Color(0xFFCCF1D6)
    val lightTagGreenText = Color(0xFF00701F)
    val lightTagOrangeBackground = Color(0xFFFCF2EB)
    val lightTagOrangeHover = Color(0xFFFCBC97)
    val lightTagOrangeText = Color(0xFF8F3415)
    val lightTagPurpleBackground = Color(0xFFF4EAFD)
    val lightTagPurpleHover = Color(0xFFE8D5FB)
    val lightTagPurpleText = Color(0xFF6F23BA)
    val lightTagRedBackground = Color(0xFFFFE7EE)
    val lightTagRedHover = Color(0xFFFFCFDD)
    val lightTagRedText = Color(0xFF990B17)
    /**
     * Disabled text is coreBasic40. Error text is coreRed80, darker than the coreRed70 of
     * lightSupportSupportError.
     */
    val lightTextTextDisabled = Color(0xFFABABB2)
    val lightTextTextDiscount = Color(0xFFFF1226)
    val lightTextTextError = Color(0xFF990B17)
    /**
     * Helper text is coreBasic70, which is darker than secondary text at coreBasic60.
     */
    val lightTextTextHelper = Color(0xFF3D3C51)
    val lightTextTextInverse = Color(0xFFFFFFFF)
    val lightTextTextOnColor = Color(0xFFFFFFFF)
    val lightTextTextOnColorDisabled = Color(0xFFD5D5D9)
    val lightTextTextPlaceholder = Color(0xFF96969F)
    /**
     * Primary text is coreBasic100, the same literal as the light icon and link primaries.
     */
    val lightTextTextPrimary = Color(0xFF0B0B10)
    val lightTextTextSecondary = Color(0xFF646374)
    val lightTransparentTransparent = Color(0xFFFFFFFF)

}
