package com.brironex.BriroNex.constants;

public class SalesforceConstants {
    /** The conversion events reported to Salesforce, with the name each is reported under. */
    public enum EventType {
        PURCHASE("Purchase"),
        LOTTERY_ENTRY("Lottery Entry"),
        RUSH_UNLOCKED("Rush Unlocked");

        private final String mValue;

        EventType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
