/*
 * Defines a hero built from an existing ShowSummary rather than from its own JSON. Its title and
 * image are the summary's display name and poster url, and it serves the summary's id through
 * ShowIdProvider.
 */
package com.brironex.data.hero;

import com.brironex.data.ShowSummary;

public class ShowSummaryHero extends HeroBase implements ShowIdProvider {
    private final ShowSummary mShowSummary;

    public ShowSummaryHero(ShowSummary showSummary) {
        super(showSummary.getDisplayName(), showSummary.getPosterImageUrl());
        mShowSummary = showSummary;
    }

    public ShowSummary getShowSummary() {
        return mShowSummary;
    }

    @Override
    public int getShowId() {
        return mShowSummary.getId();
    }
}
