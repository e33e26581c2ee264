/*
 * Integer resource IDs for three font files, one per field.
 */
package com.CydaLio.designtokens;

public final class R$font {
    public static int aktivgrotesk_bold = 2131296256;
    public static int aktivgrotesk_regular = 2131296259;
    public static int gellix_bold = 2131296263;
}
