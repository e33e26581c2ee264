/*
 * Maps dimension resource names to int ids in static fields beginning 0x7f07, rising in text order
 * of the names.
 */
package com.brironex.BriroNex;

/** Application-specific resources for dimensions. */
public final class R$dimen {
  /**
   * The fields are not final, so they are not compile-time constants: they cannot be switch case
   * labels, and callers read them at run time.
   */
  public static int action_bar_elevation = 0x7f070064;
  public static int badge_image_size = 0x7f070069;
  public static int filter_bar_height = 0x7f0700fd;
  public static int heroes_list_card_horizontal_spacing = 0x7f07011c;
  public static int heroes_list_card_vertical_spacing = 0x7f07011d;
  /**
   * Text order puts margin10 (0x7f070410) ahead of margin2 (0x7f070417); the number in a name does
   * not track its id.
   */
  public static int margin10 = 0x7f070410;
  public static int margin2 = 0x7f070417;
  public static int margin24 = 0x7f07041a;
  public static int margin36 = 0x7f070420;
  public static int margin4 = 0x7f070421;
  public static int margin5 = 0x7f070424;
  public static int margin6 = 0x7f070426;
  public static int margin8 = 0x7f070428;
  public static int my_list_action_bar_height = 0x7f070517;
  public static int offers_page_margin = 0x7f070528;
  public static int offers_page_max_width = 0x7f070529;
  public static int offers_page_radius = 0x7f07052a;
  public static int offers_pager_min_padding = 0x7f07052b;
  public static int rush_unlock_fragment_fallback_height = 0x7f07055c;
  public static int show_full_info_section_margin = 0x7f070562;
  public static int show_group_clear_filter_button_stroke_width = 0x7f070563;
  public static int show_group_toolbar_max_size = 0x7f070564;
  public static int show_group_toolbar_min_size = 0x7f070565;
  public static int show_poster_image_corner_radius = 0x7f07056d;
  /**
   * 0x7f070603 for text12 prints as 2131166723 when logged as an int.
   */
  public static int text12 = 0x7f070603;
  public static int text14 = 0x7f070605;
  public static int toolbar_height = 0x7f07061a;
  public static int toolbar_right_button_padding = 0x7f07061b;
}
