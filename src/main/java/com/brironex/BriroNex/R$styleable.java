/*
 * Attribute tables for the app's custom views. Each int[] lists the attribute ids a view reads,
 * and each ViewName_attr int is that attribute's index into the array, which is also its index in
 * the TypedArray obtained with it. The numbers are resource ids and mean nothing on their own.
 */
package com.brironex.BriroNex;

public final class R$styleable {
    public static int[] ActionButton = {
        16842904,
        2130968778,
        2130969012,
        2130969763
    };
    /**
     * Indexes follow array order: ActionButton_cornerRadius is 2, so it refers to the third id in
     * ActionButton.
     */
    public static int ActionButton_android_textColor = 0;
    public static int ActionButton_button_theme = 1;
    public static int ActionButton_cornerRadius = 2;
    public static int ActionButton_overrideThemeHeight = 3;
    /**
     * A one-entry array, so its only index, maxWidth, is 0.
     */
    public static int[] BoundWidthFrameLayout = {2130969648};
    public static int BoundWidthFrameLayout_maxWidth = 0;
    public static int[] ExpandableLayout = {
        16842948,
        2130969112,
        2130969113,
        2130969114
    };
    public static int[] FixedRatioLayout = {
        2130969856,
        2130969857
    };
    /**
     * ratioHeight is index 0 and ratioWidth index 1, matching the two ids in FixedRatioLayout in
     * that order.
     */
    public static int FixedRatioLayout_ratioHeight = 0;
    public static int FixedRatioLayout_ratioWidth = 1;
    public static int[] HeroesRecyclerView = {2130968626, 2130969125};
    public static int HeroesRecyclerView_add_top_margin = 0;
    public static int HeroesRecyclerView_enable_dynamic_changes = 1;
    public static int[] InputTextFieldView = {
        16843088,
        16843104,
        16843296,
        16843364,
        2130969129,
        2130969302
    };
    /**
     * The four android_ attributes take indexes 0 to 3, and the app's own endIconDrawable and
     * helperText follow at 4 and 5.
     */
    public static int InputTextFieldView_android_hint = 0;
    public static int InputTextFieldView_android_maxLength = 1;
    public static int InputTextFieldView_android_inputType = 2;
    public static int InputTextFieldView_android_imeOptions = 3;
    public static int InputTextFieldView_endIconDrawable = 4;
    public static int InputTextFieldView_helperText = 5;
    public static int[] KondoPageHeader = {
        2130969498,
        2130969878,
        2130969954,
        2130969956,
        2130970231,
        2130970246
    };
    /**
     * The six indexes run 0 to 5 in the same order as the ids in KondoPageHeader, from
     * left_button_mode to titleTextSize.
     */
    public static int KondoPageHeader_left_button_mode = 0;
    public static int KondoPageHeader_right_button_mode = 1;
    public static int KondoPageHeader_shouldLeftAlignTitle = 2;
    public static int KondoPageHeader_shouldTruncateTitle = 3;
    public static int KondoPageHeader_title = 4;
    public static int KondoPageHeader_titleTextSize = 5;
    public static int[] LoadingView = {2130969838, 2130970117};
    public static int LoadingView_primary_color = 0;
    public static int LoadingView_text = 1;
    public static int[] RatingView = {2130969362};
    public static int RatingView_innerMargin = 0;
    public static int[] BriroNex = {2130968695, 2130969208, 2130969851, 2130969926, 2130970309};
    public static int BriroNex_filter_background = 1;
    public static int BriroNex_radius = 2;
    public static int BriroNex_selected_text_color = 3;
    public static int BriroNex_unselected_text_color = 4;
    public static int[] ToolbarView = {2130970256};
    public static int ToolbarView_toolbar_title = 0;
    public static int[] ValidationEditText = {
        2130968639,
        2130968648,
        2130969090,
        2130969098
    };
    /**
     * A view reading these looks up alignDrawableLeft at 0 through drawableValid at 3 in the
     * TypedArray built from ValidationEditText.
     */
    public static int ValidationEditText_alignDrawableLeft = 0;
    public static int ValidationEditText_alwaysShowValidationIcon = 1;
    public static int ValidationEditText_drawableInvalid = 2;
    public static int ValidationEditText_drawableValid = 3;
    public static int[] ViewPagerIndicator = {2130969358};
    public static int ViewPagerIndicator_indicator_color = 0;
}
