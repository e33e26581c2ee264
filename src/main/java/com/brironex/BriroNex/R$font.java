/*
 * Maps font resource names to int ids beginning 0x7f09, rising in text order of the names; the
 * first, aktivgrotesk_bold at 0x7f090000, prints as 2131296256.
 */
package com.brironex.BriroNex;

/** Application-specific resources for fonts. */
public final class R$font {
  public static int aktivgrotesk_bold = 0x7f090000;
  public static int aktivgrotesk_medium = 0x7f090001;
  public static int aktivgrotesk_regular = 0x7f090003;
  public static int body_text_bold = 0x7f090004;
  public static int body_text_medium = 0x7f090005;
  public static int body_text_regular = 0x7f090006;
  public static int gellix_bold = 0x7f090007;
  public static int gellix_regular = 0x7f090008;
  public static int title_text_bold = 0x7f09001a;
  public static int title_text_regular = 0x7f09001b;
}
