/*
 * Lists the three ways tickets are delivered, each with a fixed subtitle for display. Analytics
 * reports the constant's name, and fromString maps server strings back to a constant.
 */
package com.brironex.data.hold;

import com.brironex.data.AnalyticsClass;
import com.segment.analytics.Properties;

public enum DeliveryMethod implements AnalyticsClass {
    BARCODE("Mobile tickets with a barcode"),
    DELAYED_BARCODE("Mobile tickets, barcode sent closer to the show"),
    HAND_DELIVERED("Tickets handed over at the venue");

    private final String mSubtitle;

    DeliveryMethod(String subtitle) { mSubtitle = subtitle; }

    public String getSubtitle() { return mSubtitle; }

    @Override
    public Properties getAnalyticsProperties() {
        // Reports name(), such as "DELAYED_BARCODE", not the subtitle text.
        return new Properties().putValue("delivery_method", name());
    }

    /** Matches the name ignoring case; null or an unknown name gives null. */
    public static DeliveryMethod fromString(String value) {
        // equalsIgnoreCase is false for null, so a null value runs through every constant and
        // returns null.
        for (DeliveryMethod item : values()) {
            if (item.name().equalsIgnoreCase(value)) return item;
        }
        return null;
    }
}
