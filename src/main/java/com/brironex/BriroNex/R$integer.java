/*
 * Exposes one integer resource id, resolved at run time through Resources.getInteger.
 */
package com.brironex.BriroNex;

public final class R$integer {
  public static int heroes_list_columns = 0x7f0b000c;
}
