/*
 * Holds what one tile of a hero list renders: a hero, image URL and title fixed when the tile is
 * made, plus filter data, badges, an action, labels and display flags that callers set afterwards.
 * The constructor is private, so tiles come only from the two factory methods, and the unavailable
 * one leaves all three fixed fields null. One untyped object slot carries non-hero row content,
 * and the typed getters pick it out by instanceof, returning null when the type does not match.
 */
package com.brironex.BriroNex.manager.filter;

import com.brironex.BriroNex.adapter.InfiniteAdapter;
import com.brironex.data.SuperHero;
import com.brironex.data.contentful.AdUnit;
import com.brironex.data.contentful.Collection;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.badge.BadgeBase;
import com.brironex.data.hero.display.ActionBase;
import com.brironex.ui.compose.components.WatchlistCollectionsRowDisplay;

import java.util.ArrayList;

/**
 * What one tile of a show list shows. An unavailable display has no hero, and the list shows it as
 * loading.
 */
public class HeroDisplay {
    private final HeroBase mFullHero;
    private final String mImageUrl;
    private final String mTitle;
    /**
     * Null until setFilterData runs; the process data subclasses carry the show and group details,
     * so a reader has to cast to reach them.
     */
    private FilterProcessData mFilterData;
    private Object mObject;
    /**
     * Created once and never replaced, so getBadges never returns null; it hands out this live
     * list, so changes made through it affect the tile.
     */
    private final ArrayList<BadgeBase> mBadges = new ArrayList<>();
    private ActionBase mAction;
    private String mSaveLabelText;
    private String mPromoLabel;
    private String mRewardLabel;
    private boolean mBookmarkingEnabled = false;
    private boolean mGrayOutImage = false;
    private boolean mShowMarkSeenButton = false;

    private HeroDisplay(HeroBase fullHero, String imageUrl, String title) {
        mFullHero = fullHero;
        mImageUrl = imageUrl;
        mTitle = title;
    }

    public static HeroDisplay createAvailableHeroDisplay(HeroBase hero, String imageUrl, String title) {
        return new HeroDisplay(hero, imageUrl, title);
    }

    /**
     * Every fixed field is null here, so getFullHero, getImageUrl and getTitle all return null,
     * and so do getSuperHero and getCollection.
     */
    public static HeroDisplay createUnavailableHeroDisplay() {
        return new HeroDisplay(null, null, null);
    }

    public HeroBase getFullHero() { return mFullHero; }
    public String getImageUrl() { return mImageUrl; }
    public String getTitle() { return mTitle; }

    public FilterProcessData getFilterData() { return mFilterData; }
    public void setFilterData(FilterProcessData filterData) { mFilterData = filterData; }

    /** Whatever the list attached to this tile, such as its Bookmark. */
    public Object getObject() { return mObject; }
    public void setObject(Object object) { mObject = object; }

    /** Rows other than heroes: the object set on the tile, or the kind of its hero. */
    public InfiniteAdapter getAppBannerAdapter() { return mObject instanceof InfiniteAdapter ? (InfiniteAdapter) mObject : null; }
    public WatchlistCollectionsRowDisplay getWatchlistRowDisplay() { return mObject instanceof WatchlistCollectionsRowDisplay ? (WatchlistCollectionsRowDisplay) mObject : null; }
    public AdUnit getAdUnit() { return mObject instanceof AdUnit ? (AdUnit) mObject : null; }
    public SuperHero getSuperHero() { return mFullHero instanceof SuperHero ? (SuperHero) mFullHero : null; }
    public Collection getCollection() { return mFullHero instanceof Collection ? (Collection) mFullHero : null; }

    public ArrayList<BadgeBase> getBadges() { return mBadges; }
    public void clearBadges() { mBadges.clear(); }
    /**
     * Appends with no check for duplicates or null; call clearBadges first when rebuilding the
     * set.
     */
    public void addTextBadge(BadgeBase badge) { mBadges.add(badge); }

    public ActionBase getAction() { return mAction; }
    public void setAction(ActionBase action) { mAction = action; }

    public String getSaveLabelText() { return mSaveLabelText; }
    public void setSaveLabelText(String text) { mSaveLabelText = text; }

    public String getPromoLabel() { return mPromoLabel; }
    public void setPromoLabel(String label) { mPromoLabel = label; }

    public String getRewardLabel() { return mRewardLabel; }
    public void setRewardLabel(String label) { mRewardLabel = label; }

    public boolean isBookmarkingEnabled() { return mBookmarkingEnabled; }
    public void setBookmarkingEnabled(boolean enabled) { mBookmarkingEnabled = enabled; }

    public boolean isGrayOutImage() { return mGrayOutImage; }
    public void setGrayOutImage(boolean grayOut) { mGrayOutImage = grayOut; }

    public boolean isShowMarkSeenButton() { return mShowMarkSeenButton; }
    public void setShowMarkSeenButton(boolean show) { mShowMarkSeenButton = show; }
}
