package com.brironex.data.hero.badge;

/**
 * A badge drawn on a hero; the text is null for badges that show an image.
 */
public abstract class BadgeBase {
    private final String mText;

    protected BadgeBase(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
