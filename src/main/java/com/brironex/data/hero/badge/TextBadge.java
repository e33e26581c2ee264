package com.brironex.data.hero.badge;

/** A badge that is only text. */
public class TextBadge extends BadgeBase {
    public TextBadge(String text) {
        super(text);
    }
}
