package com.brironex.data;

public enum PrivacyLaw {
    NONE,
    GDPR;

    /** Null or an unknown name gives null. */
    public static PrivacyLaw fromString(String value) {
        for (PrivacyLaw law : values()) {
            if (law.name().equalsIgnoreCase(value)) return law;
        }
        return null;
    }

    public boolean showPrivacySettingOnAccountPage() {
        return this != NONE;
    }

    /** Sign-up needs an explicit yes to the terms under GDPR. */
    public boolean mustAgreeToTermsAndCondition() {
        return this == GDPR;
    }
}
