package com.brironex.BriroNex.manager.filter;

import android.content.res.Resources;

import com.brironex.BriroNex.interfaces.FilterTaskListener;
import com.brironex.data.filter.FilterParams;
import com.brironex.data.hero.HeroBase;

import java.util.ArrayList;

/**
 * Background task that filters a given set of shows into a specified category.
 */
public class FilterBookmarksTask extends FilterHeroesTaskBase {

    /**
     * Bookmarks use empty FilterParams, so no filter criteria come from the caller; every hero
     * passed in stays a candidate.
     */
    public FilterBookmarksTask(Resources resources, ArrayList<HeroBase> heroes, FilterTaskListener listener) {
        super(resources, heroes, new FilterParams(), true, false, null, listener);
    }

    @Override
    protected boolean shouldAddHero(HeroBase hero, FilterProcessData data) {
        return true; // If any heroes made it to the bookmarks list, they get added no matter what.
    }

    @Override
    protected boolean showMarkSeenButton(HeroBase hero) {
        // Bookmarked shows never offer the mark-seen button.
        return false;
    }
}
