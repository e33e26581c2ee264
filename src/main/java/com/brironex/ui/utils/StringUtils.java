/*
 * Small string helpers: upper-casing the first character, wrapping matches in HTML italics with
 * newlines turned into line breaks, and a null-or-empty test.
 */
package com.brironex.ui.utils;

public class StringUtils {
    /**
     * Null or empty input gives "", and a string whose first character is already upper case comes
     * back unchanged.
     */
    public static String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        char first = string.charAt(0);
        if (Character.isUpperCase(first)) {
            return string;
        } else {
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    public static String italicizeInstancesOfString(String input, String substring) {
        // replaceAll treats the substring as a regular expression, so pattern characters in it
        // match as a pattern, not literally.
        return input.replaceAll(substring, "<i>" + substring + "</i>").replaceAll("\n", "<br>");
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
