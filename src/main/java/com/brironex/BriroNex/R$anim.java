/*
 * Maps animation names to int ids in static fields, all sharing the high half 0x7f01 and rising in
 * alphabetical order of the names.
 */
package com.brironex.BriroNex;

/** Application-specific resources for animations. */
public final class R$anim {
  public static int alpha_fade_in = 0x7f01000c;
  public static int alpha_fade_out = 0x7f01000d;
  public static int hold_in_place = 0x7f010022;
  public static int slide_in_bottom = 0x7f010033;
  public static int slide_in_right = 0x7f010034;
  public static int slide_out_bottom = 0x7f010035;
  public static int slide_out_right = 0x7f010036;
}
