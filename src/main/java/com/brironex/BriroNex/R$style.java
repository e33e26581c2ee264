/*
 * Integer resource ids for named styles, such as the bottom-sheet, alert, order and loading dialog
 * themes; each field is a plain int looked up by name.
 */
package com.brironex.BriroNex;

public final class R$style {
    public static int AppBottomSheetDialogTheme = 2132017310;
    public static int AppBottomSheetDialogTheme_WithKeyboard = 2132017311;
    public static int AppBottomSheetDialogTheme_WithKeyboard_FullScreen = 2132017312;

    public static int AppCompatAlertDialogRed = 2132017314;

    public static int AppUpcomingOrderTheme = 2132017320;

    public static int Kondo_Badge_Promo = 2132017670;

    public static int LoadingDialogDark = 2132017686;
}
