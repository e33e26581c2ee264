/*
 * Maps array resource names to int ids, all starting 0x7f03 and rising in alphabetical order of
 * the names.
 */
package com.brironex.BriroNex;

/** Application-specific resources for arrays. */
public final class R$array {
  public static int countries = 0x7f030000;
  public static int days_of_week_med = 0x7f030001;
  public static int days_of_week_short = 0x7f030002;
  public static int onboarding_dynamic_words = 0x7f030004;
}
