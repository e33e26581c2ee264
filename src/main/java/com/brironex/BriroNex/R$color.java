/*
 * Maps color resource names to int ids held in mutable static fields. Every value begins 0x7f06,
 * so none equals an id in the sibling classes with other prefixes, and values rise in text order
 * of the names.
 */
package com.brironex.BriroNex;

/** Application-specific resources for colors. */
public final class R$color {
  /**
   * Read as an int, 0x7f060024 prints as 2131099684; the top byte 0x7f keeps every value here
   * positive.
   */
  public static int black = 0x7f060024;
  public static int blue = 0x7f060026;
  public static int blueberry_05 = 0x7f060028;
  public static int blueberry_10 = 0x7f06002a;
  /**
   * Names sort as text, not by number, so blueberry_100 at 0x7f06002b falls between blueberry_10
   * and blueberry_20; grey_14 sits between grey_1 and grey_2 the same way.
   */
  public static int blueberry_100 = 0x7f06002b;
  public static int blueberry_20 = 0x7f06002c;
  public static int blueberry_30 = 0x7f06002d;
  public static int blueberry_60 = 0x7f06002f;
  public static int blueberry_70 = 0x7f060030;
  public static int blueberry_80 = 0x7f060031;
  public static int blueberry_90 = 0x7f060032;
  public static int colorPrimary = 0x7f060046;
  public static int error_red = 0x7f060156;
  public static int grey_1 = 0x7f060166;
  public static int grey_14 = 0x7f06016b;
  public static int grey_2 = 0x7f06016f;
  public static int grey_5 = 0x7f060172;
  public static int grey_6 = 0x7f060173;
  public static int grey_8 = 0x7f060176;
  public static int grey_9 = 0x7f060177;
  /**
   * Same name as the drawable field home_background but a different id (0x7f06017b against
   * 0x7f08015b), so the class named decides which resource is meant.
   */
  public static int home_background = 0x7f06017b;
  public static int kondo_primary_text = 0x7f06017f;
  public static int light_eggplant = 0x7f060196;
  public static int offers_background_color = 0x7f06053d;
  public static int promo_text_blue = 0x7f06055d;
  public static int red = 0x7f06055f;
  public static int registration_hint_gray = 0x7f060563;
  public static int rewards_text_purple = 0x7f060565;
  public static int selected_blue_border = 0x7f060571;
  public static int toolbar_black_background = 0x7f060594;
  public static int toolbar_white_background = 0x7f060595;
  public static int transparent = 0x7f060598;
  public static int transparent_black_05 = 0x7f06059a;
  public static int tt_gradient_pink = 0x7f0605a2;
  public static int tt_gradient_red = 0x7f0605a3;
  public static int tt_gradient_subtle_pink = 0x7f0605a4;
  public static int unselected_tab = 0x7f0605a5;
  public static int white = 0x7f0605b9;
}
