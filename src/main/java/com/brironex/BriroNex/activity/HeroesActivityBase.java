/*
 * Shared base for activities that show hero lists. It turns taps on heroes, bookmarks, collections
 * and ad units into analytics events, watchlist changes and navigation. A hero click sets
 * mCurrentlyOpeningHero, which blocks further hero clicks until onCreate or onResume clears it or
 * a branch finds nothing to open. The watchlist listener lives on the WatchlistManager singleton
 * between onCreate and onDestroy. Subclasses can override getSource and onShowOpened.
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.extensions.FragmentActivityExtensionsKt;
import com.brironex.BriroNex.extensions.ShowExtensionsKt;
import com.brironex.BriroNex.interfaces.HeroesListListener;
import com.brironex.BriroNex.manager.WatchlistManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener;
import com.brironex.BriroNex.utils.CalendarLink;
import com.brironex.BriroNex.utils.ShowRoutingUtils;
import com.brironex.data.Modal;
import com.brironex.data.NotificationMessage;
import com.brironex.data.ShowReviewModalParams;
import com.brironex.data.ShowSummary;
import com.brironex.data.SuperHero;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkIdentifier;
import com.brironex.data.contentful.AdUnit;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.PromoHero;
import com.brironex.data.hero.ShowGroupHero;
import com.brironex.data.hero.ShowHero;
import com.brironex.data.hero.ShowIdProvider;
import com.brironex.data.hero.ShowSummaryHero;
import com.brironex.server.ServerResponse;

import java.util.Calendar;

/**
 * This contains any common functionality for classes implementing {@link HeroesListListener} that
 * are {@link ActivityBase}
 */
public class HeroesActivityBase extends ActivityBase implements HeroesListListener {
    /**
     * Guard against double taps: it is true from the moment a hero click starts opening something.
     * Resetting it in onCreate and onResume re-enables clicks when the user returns to this
     * screen, and paths that open nothing reset it themselves.
     */
    public boolean mCurrentlyOpeningHero = false;

    /**
     * Only failures are handled here. The boolean passed to getBookmarkFailMessage is true for a
     * failed create and false for a failed delete, so the toast text can differ.
     */
    public WatchlistManager.WatchlistListener mWatchlistListener = new SimpleWatchlistListener() {
        @Override
        public void onBookmarkCreateFail(BookmarkIdentifier bookmarkIdentifier, ServerResponse response) {
            showToast(WatchlistManager.getBookmarkFailMessage(getResources(), true));
        }

        @Override
        public void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse serverResponse) {
            showToast(WatchlistManager.getBookmarkFailMessage(getResources(), false));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeListener in onDestroy: the anonymous listener holds a reference to
        // this activity, so leaving it on the singleton would keep the destroyed activity
        // reachable.
        WatchlistManager.getInstance().addListener(mWatchlistListener);
        mCurrentlyOpeningHero = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        mCurrentlyOpeningHero = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WatchlistManager.getInstance().removeListener(mWatchlistListener);
    }

    @Override
    public void onHeroClicked(HeroBase hero, View view, int adapterPosition, boolean dateIsDefault, SegmentAnalytics.Referrer referrer, @Nullable SegmentAnalytics.MediaUnit mediaUnit) {
        // Ignore the click if we're already opening a hero
        if (mCurrentlyOpeningHero) {
            return;
        }

        mCurrentlyOpeningHero = true;

        // When the date is the default, today's Calendar is passed on and openShowDetails wraps it
        // in a CalendarLink.SelectDate; null means no date link. Only the SuperHero branch uses
        // it.
        Calendar calendar = dateIsDefault ? Calendar.getInstance() : null;

        // The first matching type check wins, so a hero that matched several of these types would
        // take the earliest branch.
        if (hero instanceof PromoHero) {
            String promoUrl = ((PromoHero) hero).getPromo().getHref();
            openPromo(promoUrl);

        } else if (hero instanceof SuperHero) {
            ShowSummary show = ((SuperHero) hero).getShow();
            trackProductClicked(show, adapterPosition, mediaUnit, referrer);

            openShowDetails(show.getId(), hero.getImageUrl(), null, adapterPosition, calendar, false);

        } else if (hero instanceof ShowIdProvider) {
            int showId = ((ShowIdProvider) hero).getShowId();
            ShowSummary showSummary = getShowSummary(hero);
            if (showSummary != null) {
                trackProductClicked(showSummary, adapterPosition, mediaUnit, referrer);
            }
            openShowDetails(showId, hero.getImageUrl(), null, adapterPosition, null, false);

        } else if (hero instanceof ShowGroupHero) {
            openShowGroup(((ShowGroupHero) hero).getShowGroup().getId(), true);
        } else {
            mCurrentlyOpeningHero = false;
        }
    }

    /**
     * Resolves the show's location through LocationsManager and tracks it with the list position;
     * the fourth argument is always null here.
     */
    public final void trackProductClicked(ShowSummary show, int adapterPosition, SegmentAnalytics.MediaUnit mediaUnit, SegmentAnalytics.Referrer referrer) {
        new SegmentAnalytics.Event.ProductClicked(
                show,
                LocationsManager.getInstance().getLocationForId(show.getLocationId()),
                adapterPosition,
                null,
                mediaUnit,
                referrer
        ).track();
    }

    /**
     * Returns the summary a ShowSummaryHero carries, or converts a ShowHero's show through the
     * Kotlin extension. Any other hero gives null, which callers must check.
     */
    public final ShowSummary getShowSummary(HeroBase hero) {
        if (hero instanceof ShowSummaryHero) {
            return ((ShowSummaryHero) hero).getShowSummary();
        } else if (hero instanceof ShowHero) {
            return ShowExtensionsKt.getToShowSummary(((ShowHero) hero).getShow());
        } else {
            return null;
        }
    }

    /**
     * Builds the watchlist key in this order: ShowIdProvider and SuperHero give a show bookmark,
     * and ShowGroupHero gives a show-group bookmark. Other heroes leave it null and the tap is
     * ignored.
     */
    @Override
    public void onHeroBookmarkClick(HeroBase hero, boolean adding) {
        BookmarkIdentifier bookmarkIdentifier = null;

        if (hero instanceof ShowIdProvider) {
            bookmarkIdentifier = new BookmarkIdentifier.Show(((ShowIdProvider) hero).getShowId());

        } else if (hero instanceof SuperHero) {
            bookmarkIdentifier = new BookmarkIdentifier.Show(((SuperHero) hero).getShow().getId());

        } else if (hero instanceof ShowGroupHero) {
            bookmarkIdentifier = new BookmarkIdentifier.ShowGroup(((ShowGroupHero) hero).getShowGroup().getId());
        }

        if (bookmarkIdentifier != null) {
            WatchlistManager.getInstance().addOrRemoveBookmark(this, bookmarkIdentifier, adding);
        }
    }

    @Override
    public void onCollectionBookmarkClicked(String content_id, boolean adding) {
        if (content_id == null) {
            return;
        }

        WatchlistManager.getInstance().addOrRemoveBookmark(this, new BookmarkIdentifier.Collection(content_id), adding);
    }

    @Override
    public void onStaffPickWatchButtonClick(int showId) {
        // Opens the player directly; this path neither checks nor sets mCurrentlyOpeningHero.
        Intent intent = VideoPlayerActivity.newInstance(this, null, showId, false);
        startActivity(intent);
    }

    /**
     * A null source falls back to getSource(). Its value becomes the screen name on the
     * NotificationMessage parsed from the URL, and the raw URL is kept as the web fallback.
     */
    public void openPromo(String promoUrl, AnalyticsFields.Source source) {
        if (source == null) {
            source = getSource();
        }

        String screenName = source.getValue();
        NotificationMessage notificationMessage = NotificationMessage.getNotificationMessageWithUri(Uri.parse(promoUrl), screenName);
        openNotificationMessage(notificationMessage, promoUrl);
    }

    public void openPromo(String promoUrl) {
        openPromo(promoUrl, null);
    }

    /**
     * There are three outcomes. With neither a message nor a URL, nothing opens and the guard is
     * released. A message of any type except LOCATION or DEFAULT is routed in-app. Everything
     * else, including a null message with a URL, opens WebViewActivity.
     */
    public void openNotificationMessage(NotificationMessage notificationMessage, String fallbackUrl) {
        if (notificationMessage == null && TextUtils.isEmpty(fallbackUrl)) {
            // As long as there's a fallback url, just send the user to the browser. There shouldn't
            // ever be a case where notificationMessage is an empty app link, but the fallbackUrl is
            // not.
            mCurrentlyOpeningHero = false;
            return;
        }

        if (notificationMessage != null && notificationMessage.getType() != NotificationMessage.NotificationType.LOCATION &&
                notificationMessage.getType() != NotificationMessage.NotificationType.DEFAULT) {
            handleNotification(notificationMessage);
            mCurrentlyOpeningHero = true;
            return;
        }

        // On this path mCurrentlyOpeningHero stays true until onResume runs again.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("arg_url", fallbackUrl);
        startActivity(intent);
    }

    public void openShowDetails(int showId, String imageUrl, Rect sourceRect, Calendar calendar, boolean animate) {
        // -1 stands for no list position.
        openShowDetails(showId, imageUrl, sourceRect, -1, calendar, animate);
    }

    /**
     * The intent carries the show id, an optional SelectDate link built from calendar, and the
     * animate flag. onShowOpened runs before the activity starts.
     */
    public void openShowDetails(int showId, String imageUrl, Rect sourceRect, int position, Calendar calendar, boolean animate) {
        Intent intent = ShowRoutingUtils.getIntentForShowDetails(this, showId, calendar != null ? new CalendarLink.SelectDate(calendar) : null, false, false, null, animate);

        onShowOpened();
        startActivity(intent);
    }

    public void openShowGroup(int showGroupId, boolean hasFilterButton) {
        Intent intent = new Intent(this, ShowGroupActivity.class);
        // These extra keys must match the names ShowGroupActivity reads; hero clicks always pass
        // true for the filter button.
        intent.putExtra("show_group_id", showGroupId);
        intent.putExtra("filter_shows", hasFilterButton);
        startActivity(intent);
    }

    public void openShowRush(int showId) {
        Intent intent = ShowRoutingUtils.getIntentForRush(this, showId);
        startActivity(intent);
    }

    public void openShowLottery(int showId) {
        Intent intent = ShowRoutingUtils.getIntentForLottery(this, showId);
        startActivity(intent);
    }

    public void openShowCalendar(int showId, Calendar calendar) {
        Intent intent = ShowRoutingUtils.getIntentForCalendar(this, showId, calendar);
        startActivity(intent);
    }

    public void openShowReviewModal(int mShowId, ShowReviewModalParams modalParams) {
        Intent intent = ShowRoutingUtils.getIntentForReviewModal(this, mShowId, modalParams);
        startActivity(intent);
    }

    /**
     * Hook that openShowDetails calls just before startActivity; it is empty by default.
     */
    public void onShowOpened() {

    }

    /**
     * Default analytics source for promos opened without one; subclasses override it to name their
     * screen.
     */
    public AnalyticsFields.Source getSource() {
        return AnalyticsFields.Source.UNKNOWN;
    }

    @Override
    public void onAdUnitModalClicked(AdUnit adUnit) {
        // Both the ad unit and its modal may be null, and in either case the tap does nothing.
        if (adUnit != null) {
            // Contentful might not return the modal in the API response
            Modal modal = adUnit.getModal();
            if (modal != null) {
                FragmentActivityExtensionsKt.showModalBottomSheet(this, modal);
            }
        }
    }

    @Override
    public void onCollectionClicked(@Nullable String collectionUrl, boolean showBackButtonInSecondaryToolbar, @Nullable String alEventLabel,
                                    @Nullable String alEventCategory, int collectionContainerPosition, SegmentAnalytics.CollectionSource source,
                                    @Nullable Integer collectionSegmentIndex) {
        if (collectionUrl == null) {
            return;
        }

        // Analytics needs both label and category. When either is missing, the event is skipped
        // but the collection still opens.
        if (alEventCategory != null && alEventLabel != null) {
            new SegmentAnalytics.Event.CollectionClicked(
                    alEventLabel,
                    alEventCategory,
                    collectionContainerPosition,
                    source,
                    collectionSegmentIndex
            ).track();
        }

        startActivity(CollectionWebViewActivity.newIntent(this, collectionUrl, showBackButtonInSecondaryToolbar));
    }
}
