package com.brironex.data.hero.display;

/**
 * The line under a hero's title.
 */
public abstract class SubtitleBase {
}
