/*
 * Feeds a RecyclerView with HeroDisplay items, choosing for each one of seven view types: a banner
 * pager that scrolls by itself, a Compose watchlist row, a mini video ad, Compose super hero,
 * collection or staff pick cards, or the default HeroView. Each of these views routes its clicks
 * to HeroesListListener. getItemViewTypeInternal picks the type, onCreateViewHolderInternal builds
 * the matching holder, and onBindViewHolderInternal hands off to a create method that also
 * registers impression tracking. The constructor subscribes user and watchlist listeners, which
 * redraw rows in full or with an "updateBookmark" payload when login fails or bookmark state
 * changes. onDetachedFromRecyclerView unsubscribes them, and header and footer views come from an
 * optional HeaderFooterSupplier.
 */
package com.brironex.BriroNex.adapter;

import timber.log.Timber;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.analytics.ImpressionTracker;
import com.brironex.BriroNex.analytics.ImpressionTrackingParams;
import com.brironex.BriroNex.analytics.ReferrerProvider;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.analytics.XmlImpressionTracker;
import com.brironex.BriroNex.extensions.BadgeTextExtensionsKt;
import com.brironex.BriroNex.extensions.ShowExtensionsKt;
import com.brironex.BriroNex.helpers.HeroDisplayHelper;
import com.brironex.BriroNex.helpers.StaffPickHelper;
import com.brironex.BriroNex.interfaces.HeroesListListener;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.WatchlistManager;
import com.brironex.BriroNex.manager.filter.HeroDisplay;
import com.brironex.BriroNex.manager.filter.ShowFilterProcessData;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener;
import com.brironex.data.Price;
import com.brironex.data.ProductType;
import com.brironex.data.Promo;
import com.brironex.data.ShowSummary;
import com.brironex.data.StaffPick;
import com.brironex.data.StaffPickKt;
import com.brironex.data.SuperHero;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkIdentifier;
import com.brironex.data.contentful.AdUnit;
import com.brironex.data.contentful.AdUnitKt;
import com.brironex.data.contentful.Collection;
import com.brironex.data.hero.HeroBase;
import com.brironex.data.hero.PromoHero;
import com.brironex.data.hero.ShowGroupHero;
import com.brironex.data.hero.ShowHero;
import com.brironex.data.hero.ShowIdProvider;
import com.brironex.data.hero.ShowSummaryHero;
import com.brironex.server.ServerResponse;
import com.brironex.ui.HeroView;
import com.brironex.ui.compose.components.CollectionHeroCardHelper;
import com.brironex.ui.compose.components.WatchlistCollectionsRowDisplay;
import com.brironex.ui.compose.components.WatchlistCollectionsRowKt;
import com.brironex.ui.compose.components.homeItems.BookmarkDisplay;
import com.brironex.ui.compose.components.StaffPickHeroCardKt;
import com.brironex.ui.compose.components.homeItems.SuperHeroBottomDisplay;
import com.brironex.ui.compose.components.homeItems.SuperHeroDisplay;
import com.brironex.ui.compose.components.homeItems.SuperHeroViewKt;
import com.brironex.ui.view.HeroesRecyclerView;
import com.brironex.ui.view.MiniVideoView;
import com.brironex.ui.view.recyclerview.HeaderFooterAdapter;
import com.brironex.ui.view.viewpager.InfiniteViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Registers itself with the UserManager and WatchlistManager singletons while being built, so an
 * instance is expected to be attached to a RecyclerView and later detached to drop those
 * registrations.
 */
public class HeroDisplayAdapter extends HeaderFooterAdapter<HeroDisplay> {
    /**
     * Receives every hero, bookmark, staff pick and ad unit action. Only the HeroView callbacks
     * and the super hero bookmark callback check it for null; the other click paths call it
     * directly.
     */
    public final HeroesListListener mListener;
    /**
     * May be null; getHeaderView and getFooterView then fall back to an empty View.
     */
    public final HeaderFooterSupplier mHeaderFooterSupplier;

    /**
     * Held weakly so the adapter does not keep Resources alive; readers must handle get()
     * returning null, as onUserLogin does.
     */
    public WeakReference<Resources> mResourcesRef;
    /**
     * Media unit reported for HeroView impressions and clicks, staff pick clicks and ad unit URL
     * clicks. Super hero items and staff pick impressions use fixed units from SegmentAnalytics
     * instead.
     */
    public final SegmentAnalytics.MediaUnit mMediaUnit;
    /**
     * Builds the analytics referrer from each clicked or impressed hero.
     */
    public final ReferrerProvider mReferrerProvider;
    public UserManager userManager = UserManager.getInstance();
    /**
     * When false, shouldUseStaffPick always declines, so a show that would otherwise get a staff
     * pick card falls through to the plain HeroView type.
     */
    public boolean mCanDisplayStaffPicks = false;

    public HeroDisplayAdapter(Resources resources, List<HeroDisplay> listHeroes, HeroesListListener listener, HeaderFooterSupplier headerFooterSupplier, boolean canDisplayStaffPicks, SegmentAnalytics.MediaUnit mediaUnit, ReferrerProvider referrerProvider) {
        super(listHeroes);

        this.mResourcesRef = new WeakReference<>(resources);
        this.mListener = listener;
        this.mHeaderFooterSupplier = headerFooterSupplier;
        this.mCanDisplayStaffPicks = canDisplayStaffPicks;
        this.mMediaUnit = mediaUnit;
        this.mReferrerProvider = referrerProvider;

        // Instance field initializers run before this constructor body, so mUseListener and
        // mWatchlistListener are already set when they are registered here.
        userManager.addListener(mUseListener);
        WatchlistManager.getInstance().addListener(mWatchlistListener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only logs the mismatch; the adapter still attaches to any RecyclerView type.
        if (!(recyclerView instanceof HeroesRecyclerView)) {
            Timber.e(getClass().getSimpleName() + " can only be an adapter of " + HeroesRecyclerView.class.getSimpleName() + " items");
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Undoes the registrations made in the constructor; onAttachedToRecyclerView does not add
        // them back if the adapter is attached again.
        userManager.removeListener(mUseListener);
        WatchlistManager.getInstance().removeListener(mWatchlistListener);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Auto-scroll starts only once a banner is on screen and its adapter reports more than one
        // real slide; a single slide or a missing adapter stays still.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            ProductBannerAdapter appBannerAdapter = (ProductBannerAdapter) bannerViewHolder.view.getAdapter();

            if (appBannerAdapter != null && appBannerAdapter.getRealItemCount() > 1) {
                bannerViewHolder.view.startAutoScroll(3000L);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Paired with the start in onViewAttachedToWindow, so a banner that has left the window
        // stops scrolling.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.view.stopAutoScroll();
        }
    }

    @Override public View getHeaderView(ViewGroup parent) {
        View headerView = null;
        if (mHeaderFooterSupplier != null) {
            headerView = mHeaderFooterSupplier.getHeaderView(parent);
        }

        // Falling back to a blank View keeps the header slot non-null, both with no supplier and
        // with a supplier that returns null.
        return (headerView != null ? headerView : new View(parent.getContext()));
    }

    @Override public View getFooterView(ViewGroup parent) {
        View footerView = null;
        if (mHeaderFooterSupplier != null) {
            footerView = mHeaderFooterSupplier.getFooterView(parent);
        }

        // Same fallback as the header: an empty View whenever the supplier is absent or returns
        // null.
        return (footerView != null ? footerView : new View(parent.getContext()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderInternal(ViewGroup parent, int viewType) {
        // Each number matches a branch in getItemViewTypeInternal. Types 3 to 6 all inflate the
        // same view_compose layout and differ only in holder class, and each of those holder
        // constructors rejects anything that is not a ComposeView.
        switch (viewType) {
            case 1:
                return new HeroViewHolder(new HeroView(parent.getContext()));
            case 2:
                return new MiniVideoViewHolder(new MiniVideoView(parent.getContext()));
            case 3:
                View staffPickCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_compose, parent, false);
                return new StaffPickViewHolder(staffPickCard);
            case 4:
                View superHeroCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_compose, parent, false);
                return new SuperHeroViewHolder(superHeroCard);
            case 5:
                View collectionCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_compose, parent, false);
                return new CollectionViewHolder(collectionCard);
            case 6:
                View watchlistRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_compose, parent, false);
                return new WatchlistRowViewHolder(watchlistRow);
            case 7:
                InfiniteViewPager appBannerViewPager = new InfiniteViewPager(parent.getContext());
                appBannerViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // ViewPager keeps one page on each side of the current page alive, which lets
                // neighbouring slides be drawn while they peek in.
                appBannerViewPager.setOffscreenPageLimit(1);
                return new BannerViewHolder(appBannerViewPager);
        }

        // Any type outside 1 to 7 yields null, so a new type needs both a case here and a branch
        // in getItemViewTypeInternal.
        return null;
    }

    @Override
    public int getItemViewTypeInternal(int position) {
        // The checks run in priority order and the first match wins. For example, a display with
        // both a super hero and a collection gets type 4. An ad unit whose video URL is empty
        // skips type 2 and falls through to the later checks, ending at type 1 if none of them
        // match.
        HeroDisplay heroDisplay = getItem(position - 1);
        if (heroDisplay.getAppBannerAdapter() != null) {
            return 7;
        } else if(heroDisplay.getWatchlistRowDisplay() != null) {
            return 6;
        } else if (heroDisplay.getAdUnit() != null && !heroDisplay.getAdUnit().getVideoUrl().isEmpty()) {
            return 2;
        } else if (heroDisplay.getSuperHero() != null) {
            return 4;
        } else if (heroDisplay.getCollection() != null ) {
            return 5;
        }  else if (shouldUseStaffPick(heroDisplay)) {
            return 3;
        }

        return 1;
    }

    /**
     * True only when staff picks are enabled, the full hero exposes a show id, and StaffPickHelper
     * has a pick for that id. A null full hero fails the instanceof test and yields false.
     */
    public final boolean shouldUseStaffPick(HeroDisplay heroDisplay) {
        if (!mCanDisplayStaffPicks) {
            return false;
        }

        HeroBase heroBase = heroDisplay.getFullHero();

        return (heroBase instanceof ShowIdProvider) && (getStaffPick(((ShowIdProvider) heroBase).getShowId()) != null);
    }

    @Override @SuppressWarnings("unchecked")
    public void onBindViewHolderInternal(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // The banner, mini video and staff pick branches exclude each other. The later checks are
        // separate ifs, and each one returns early when its data is null.
        HeroDisplay heroDisplay = mItems.get(position);

        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            InfiniteAdapter appBannerAdapter = heroDisplay.getAppBannerAdapter();
            // The pager's adapter is replaced on every bind, so a recycled banner holder shows the
            // new item's slides; a missing adapter counts as zero slides and hides the pager.
            bannerViewHolder.view.setAdapter(appBannerAdapter);
            int bannerSlideCount = (appBannerAdapter != null ? appBannerAdapter.getRealItemCount() : 0);
            bannerViewHolder.view.setVisibility(bannerSlideCount > 0 ? View.VISIBLE : View.GONE);

            // With two or more slides, neighbouring pages peek in using the margin24 and margin36
            // dimensions. Otherwise all three values are reset to zero, so a recycled pager does
            // not keep the peek set for an earlier banner.
            if (bannerSlideCount > 1) {
                Resources resources = bannerViewHolder.view.getContext().getResources();
                int startPeek = resources.getDimensionPixelSize(R.dimen.margin24);
                int pageGap = resources.getDimensionPixelSize(R.dimen.margin36);
                int endPeek = resources.getDimensionPixelSize(R.dimen.margin24);
                bannerViewHolder.view.configurePeek(startPeek, pageGap, endPeek);
            } else {
                bannerViewHolder.view.configurePeek(0, 0, 0);
            }
        } else if (holder instanceof MiniVideoViewHolder) {
            MiniVideoViewHolder miniVideoViewHolder = (MiniVideoViewHolder) holder;
            AdUnit adUnit = heroDisplay.getAdUnit();
            // A tap records the promotion click before opening it, so analytics fires even when
            // openAdUnit finds neither a modal nor a URL.
            miniVideoViewHolder.view.setAdUnit(adUnit, () -> {
                trackAdUnit(adUnit, position);
                openAdUnit(adUnit, position);
                return null;
            });
        } else if (holder instanceof StaffPickViewHolder){
            HeroBase heroBase = heroDisplay.getFullHero();
            if (heroBase == null) return;
            // Only these two hero kinds are handled; for any other show id provider the holder's
            // content is not replaced.
            if (heroBase instanceof ShowSummaryHero) {
                ShowSummaryHero showSummaryHero = (ShowSummaryHero) heroBase;
                createStaffPickFrom((StaffPickViewHolder) holder, showSummaryHero, position);
            } else if (heroBase instanceof ShowHero) {
                ShowHero showHero = (ShowHero) heroBase;
                createStaffPickFrom((StaffPickViewHolder) holder, showHero, position);
            }
        }

        // Compose holders rebind fully on every bind, including payload-only updates, because
        // payloads are not passed to them.
        if (holder instanceof SuperHeroViewHolder) {
            SuperHero superHero = heroDisplay.getSuperHero();
            if (superHero == null) return;
            createSuperHero((SuperHeroViewHolder) holder, superHero, position);
        }
        if (holder instanceof CollectionViewHolder) {
            Collection collection = heroDisplay.getCollection();
            if (collection == null) return;
            createCollection((CollectionViewHolder) holder, collection, position);
        }

        if (holder instanceof WatchlistRowViewHolder) {
            WatchlistCollectionsRowDisplay watchlistRowDisplay = heroDisplay.getWatchlistRowDisplay();
            if (watchlistRowDisplay == null) return;
            createWatchlistRow((WatchlistRowViewHolder) holder, watchlistRowDisplay);
        }

        // Only HeroView rows receive the payloads list, which enables the partial bookmark refresh
        // in createHeroView.
        if (holder instanceof HeroViewHolder) {
            HeroViewHolder heroViewHolder = (HeroViewHolder) holder;
            createHeroView(heroViewHolder.view, heroDisplay, position, payloads);
        }
    }

    public final void createSuperHero(SuperHeroViewHolder holder, SuperHero superHero, int position) {
        ComposeView superHeroView = holder.view;
        // The composition is disposed when the row leaves the window or is released from the
        // recycled pool; setContent below rebuilds it on the next bind.
        superHeroView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool.INSTANCE);
        superHeroView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        superHeroView.setContentDescription("Featured show " + superHero.getShow().getDisplayName());
        // 1 is the polite live region, so accessibility services announce changes to this card
        // without interrupting current speech.
        superHeroView.setAccessibilityLiveRegion(1);
        superHeroView.setContent((c, x) -> {
            // getSuperHeroDisplay runs inside the composable lambda, so its impression
            // registration repeats whenever this content is set again, as updateBookmarkButton
            // does, or the lambda re-executes.
            SuperHeroViewKt.SuperHeroView(getSuperHeroDisplay(holder, position, superHero), c, 0);
            return null;
        });
    }

    @NonNull
    public final SuperHeroDisplay getSuperHeroDisplay(@NonNull SuperHeroViewHolder holder, int position, @NonNull SuperHero superHero) {
        final SuperHeroBottomDisplay bottomDisplay = getSuperHeroBottomDisplay(superHero, holder, position);
        BookmarkDisplay bookmarkDisplay = getSuperHeroBookmarkDisplay(superHero, holder, position);
        ShowSummary showSummary = superHero.getShow();
        // Super hero impressions use the fixed superHero media unit rather than mMediaUnit.
        trackImpression(
                holder.view,
                showSummary.getId(),
                SegmentAnalytics.MediaUnit.superHero(),
                mReferrerProvider.createReferrerFrom(superHero),
                showSummary.getInstigator(),
                superHero.getImageUrl(),
                position,
                showSummary.getNetRevExcludingMediaSortPosition()
        );
        return new SuperHeroDisplay(
                showSummary.getId(),
                superHero.getMedia(),
                bottomDisplay,
                bookmarkDisplay,
                BadgeTextExtensionsKt.badgeText(showSummary, mResourcesRef.get()),
                showSummary.getPromotion() != null ? showSummary.getPromotion().getLabel() : null,
                () -> {
                    // The card's main click passes false as the boolean flag; the click in
                    // getSuperHeroBottomDisplay derives that flag from the product type instead.
                    mListener.onHeroClicked(superHero, holder.view, position, false, mReferrerProvider.createReferrerFrom(superHero), SegmentAnalytics.MediaUnit.superHero());
                    return null;
                }
        );
    }

    @NonNull
    public final BookmarkDisplay getSuperHeroBookmarkDisplay(SuperHero superHero, SuperHeroViewHolder holder, int position) {
        ShowSummary showSummary = superHero.getShow();
        int showId = showSummary.getId();
        // The initial selected state is read from WatchlistManager when the display is built, not
        // kept in the composable.
        return new BookmarkDisplay(
                WatchlistManager.getInstance().isShowBookmarked(showId),
                true,
                (selected) -> {
                    if (mListener != null) {
                        // The listener gets the inverse of the selected value handed to this
                        // callback.
                        mListener.onHeroBookmarkClick(superHero, !selected);
                    }
                    // Only logged-in users trigger an immediate content rebuild; otherwise the
                    // card is left as it is until it is bound again.
                    if (userManager.isLoggedIn()) {
                        updateBookmarkButton(holder, position, superHero);
                    }
                    return null;
                }
        );
    }

    public final void createCollection(CollectionViewHolder holder, Collection collection, int position) {
        ComposeView collectionView = holder.view;
        collectionView.setContentDescription("Collection " + collection.getDisplayName());
        // The current location is read at bind time and passed to the helper together with the
        // listener and the row position.
        CollectionHeroCardHelper.bindToComposeViewForHeroList(
                collectionView,
                collection,
                mListener,
                LocationsManager.getInstance().getCurrentLocation(),
                position
        );
    }

    public final void createWatchlistRow(WatchlistRowViewHolder holder, WatchlistCollectionsRowDisplay watchlistRowDisplay) {
        ComposeView watchlistRowView = holder.view;

        // The same fixed description applies to every watchlist row, whatever it contains.
        watchlistRowView.setContentDescription("Bookmarked Collections");
        // Uses the same dispose-on-detach-or-release strategy as the super hero card;
        // createCollection sets no strategy here.
        watchlistRowView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool.INSTANCE);
        WatchlistCollectionsRowKt.bindWatchlistRowToComposeView(
                watchlistRowView,
                watchlistRowDisplay,
                mListener
        );
    }

    public final SuperHeroBottomDisplay getSuperHeroBottomDisplay(SuperHero superHero, SuperHeroViewHolder holder, int position) {
        final ShowSummary showSummary = superHero.getShow();
        return new SuperHeroBottomDisplay(
                showSummary.getDisplayName(),
                showSummary.getLowPriceForRegularTickets(),
                showSummary.getFiveStarScore(),
                () -> {
                    // The boolean flag is true for every product type except ATTRACTION. For
                    // example, an ATTRACTION show passes false, the same value the card's main
                    // click sends.
                    mListener.onHeroClicked(superHero, holder.view, position, !ProductType.ATTRACTION.name().equals(showSummary.getProductType()), mReferrerProvider.createReferrerFrom(superHero), SegmentAnalytics.MediaUnit.superHero());
                    return null;
                }
        );
    }

    public final void createStaffPickFrom(StaffPickViewHolder holder, ShowSummaryHero showSummaryHero, int position) {
        int showId = showSummaryHero.getShowId();
        StaffPick staffPick = getStaffPick(showId);
        // With no staff pick, this returns without binding or tracking, so the holder keeps
        // whatever content it had.
        if (staffPick == null) return;
        createStaffPickComposable(holder, staffPick, position, showSummaryHero.getTitle(), showSummaryHero.getShowSummary().getLowPriceForRegularTickets(), showSummaryHero.getShowId(), showSummaryHero);

        // Staff pick impressions are reported under the adUnit media unit, whereas clicks in
        // createStaffPickComposable report mMediaUnit.
        trackImpression(holder.view, showId, SegmentAnalytics.MediaUnit.adUnit(), mReferrerProvider.createReferrerFrom(showSummaryHero), showSummaryHero.getShowSummary().getInstigator(), showSummaryHero.getImageUrl(), position, showSummaryHero.getShowSummary().getNetRevExcludingMediaSortPosition());
    }

    public final void createStaffPickFrom(StaffPickViewHolder holder, ShowHero showHero, int position) {
        int showId = showHero.getShowId();
        StaffPick staffPick = getStaffPick(showId);
        if (staffPick == null) return;
        createStaffPickComposable(holder, getStaffPick(showHero.getShowId()), position, showHero.getTitle(), showHero.getShow().getLowPriceForRegularTickets(), showHero.getShowId(), showHero);

        // ShowHero carries no instigator, so null is passed, and revenue comes from converting its
        // show to a ShowSummary.
        trackImpression(holder.view, showId, SegmentAnalytics.MediaUnit.adUnit(), mReferrerProvider.createReferrerFrom(showHero), null, showHero.getImageUrl(), position, ShowExtensionsKt.getToShowSummary(showHero.getShow()).getNetRevExcludingMediaSortPosition());
    }

    /**
     * The card click opens the hero through onHeroClicked. The watch button first tracks a
     * PromotionClicked event and then hands the show id to the listener.
     */
    public final void createStaffPickComposable(StaffPickViewHolder holder, StaffPick staffPick, int position, String title, Price price, int showId, HeroBase heroBase) {
        holder.view.setContent(
                (c, x) -> {
                    StaffPickHeroCardKt.StaffPickHeroCard(
                            StaffPickHelper.getModifier(),
                            staffPick,
                            title,
                            price,
                            () -> {
                                mListener.onHeroClicked(heroBase, holder.view, position, false, mReferrerProvider.createReferrerFrom(heroBase), mMediaUnit);
                                return null;
                            },
                            () -> {
                                // Media unit and referrer are left null here, unlike trackAdUnit,
                                // which fills in both.
                                new SegmentAnalytics.Event.PromotionClicked(
                                        StaffPickKt.toAnalyticsPromotion(staffPick, showId),
                                        LocationsManager.getInstance().getCurrentLocation(),
                                        position,
                                        null,
                                        null
                                ).track();
                                mListener.onStaffPickWatchButtonClick(showId);
                                return null;
                            },
                            c,
                            0,
                            0
                    );
                    return null;
                }
        );
    }

    /**
     * Single lookup point used by both view type selection and staff pick binding.
     */
    public final StaffPick getStaffPick(int showId) {
        return StaffPickHelper.getStaffPick(showId);
    }

    public final void createHeroView(HeroView heroView, HeroDisplay heroDisplay, int position, @NonNull List<Object> payloads) {
        final HeroBase heroBase = heroDisplay.getFullHero();

        // A display without its full hero only shows the loading state; no callbacks are set and
        // no impression is tracked.
        if (heroBase == null) {
            heroView.showLoading();
            return;
        }
        heroView.stopLoading();

        // Any non-empty payload means a partial update. Only "updateBookmark" refreshes the
        // bookmark icon; other payloads, such as the "updateSeen" sent after a bookmark is
        // created, return without changing the view.
        if (!payloads.isEmpty()) {
            if (payloads.contains("updateBookmark")) {
                updateBookmarkButton(heroView, heroDisplay);
            }
            return;
        }

        heroView.setHero(
                heroDisplay,
                () -> {
                    if (mListener != null) {
                        mListener.onHeroClicked(heroBase, null, position, false, mReferrerProvider.createReferrerFrom(heroBase), mMediaUnit);
                    }
                    return null;
                }, () -> {
                    // Taps are ignored while the bookmark animation runs. The animation starts
                    // only when the icon is not selected and the user is logged in, and the
                    // listener receives the inverse of the current selected state.
                    if (mListener != null && !heroView.isAnimating()) {
                        if (!heroView.isAnimationSelected() && userManager.isLoggedIn()) {
                            heroView.startAnimation();
                        }
                        mListener.onHeroBookmarkClick(heroBase, !heroView.isAnimationSelected());
                    }
                    return null;
                }
        );

        // Sets the icon from WatchlistManager straight after binding, so a recycled view does not
        // keep the previous item's bookmark state.
        updateBookmarkButton(heroView, heroDisplay);

        // Heroes without a show id report a null showId. Only ShowSummaryHero supplies instigator
        // and revenue, so every other hero sends null for both.
        final Integer showId;
        if (heroBase instanceof ShowIdProvider) {
            showId = ((ShowIdProvider) heroBase).getShowId();
        } else {
            showId = null;
        }
       
        final String instigator;
        final Integer revenue;

        if (heroBase instanceof ShowSummaryHero) {
            final ShowSummary showSummary = ((ShowSummaryHero) heroBase).getShowSummary();
            instigator = showSummary.getInstigator();
            revenue = showSummary.getNetRevExcludingMediaSortPosition();
        } else {
            instigator = null;
            revenue = null;
        }

        trackImpression(
                heroView,
                showId,
                mMediaUnit,
                mReferrerProvider.createReferrerFrom(heroBase),
                instigator,
                heroDisplay.getImageUrl(),
                position,
                revenue
        );
    }

    public final void trackImpression(
            @NonNull View targetView,
            @Nullable final Integer showId,
            @NonNull final SegmentAnalytics.MediaUnit mediaUnit,
            @NonNull final SegmentAnalytics.Referrer referrer,
            @Nullable final String instigator,
            @Nullable final String bannerUrl,
            int position,
            @Nullable Integer revenue
    ) {
        // The parameters are built once, outside the callback, so the event carries the values
        // from bind time. The platform is always "android", and three slots are fixed to null.
        final ImpressionTrackingParams trackingParams = new ImpressionTrackingParams(
                showId,
                null,
                "android",
                referrer,
                mediaUnit,
                instigator,
                bannerUrl,
                null,
                null,
                revenue,
                position
        );

        // The callback handed to XmlImpressionTracker sends the event; position goes both into the
        // event and in as a separate argument to ImpressionTracker.track.
        XmlImpressionTracker.trackImpression(
                targetView,
                0.5f,
                () -> {
                    ImpressionTracker.track(new ImpressionTracker.Event.ImpressionEvent(
                            trackingParams,
                            position
                    ), position);
                    return null;
                }
        );
    }

    public final void trackAdUnit(AdUnit adUnit, int position) {
        // Ad unit clicks always report the adUnit media unit and the home referrer, independent of
        // mMediaUnit and mReferrerProvider.
        new SegmentAnalytics.Event.PromotionClicked(
                AdUnitKt.getAnalytics(adUnit),
                LocationsManager.getInstance().getCurrentLocation(),
                position,
                SegmentAnalytics.MediaUnit.adUnit(),
                SegmentAnalytics.Referrer.home()
        ).track();
    }

    public final void openAdUnit(AdUnit adUnit, int position) {
        // A modal takes precedence over a URL. With neither, the tap does nothing beyond the
        // analytics the caller already sent.
        if (adUnit.getModal() != null) {
            mListener.onAdUnitModalClicked(adUnit);

        } else if (!TextUtils.isEmpty(adUnit.getUrl())) {
            String url = adUnit.getUrl();
            // The URL is wrapped in a PromoHero so it goes through the same onHeroClicked path and
            // referrer logic as other heroes.
            Promo promo = new Promo(url);
            PromoHero heroBase = new PromoHero(promo, null, null, null, null);
            mListener.onHeroClicked(heroBase, null, position, false, mReferrerProvider.createReferrerFrom(heroBase), mMediaUnit);
        }
    }

    public final void updateBookmarkButton(HeroView heroView, HeroDisplay heroDisplay) {
        final HeroBase heroBase = heroDisplay.getFullHero();

        final boolean isSelected;
        // ShowIdProvider is tested first, so a hero that is also a ShowGroupHero uses its show
        // bookmark. Anything else, including a null hero, shows as unselected.
        if (heroBase instanceof ShowIdProvider) {
            isSelected = WatchlistManager.getInstance().isShowBookmarked(
                    ((ShowIdProvider) heroBase).getShowId()
            );
        } else if (heroBase instanceof ShowGroupHero) {
            isSelected = WatchlistManager.getInstance().isShowGroupBookmarked(
                    ((ShowGroupHero) heroBase).getShowGroup().getId()
            );
        } else {
            isSelected = false;
        }

        heroView.updateBookmarkButton(isSelected);
    }

    public final void updateBookmarkButton(SuperHeroViewHolder holder, int position, SuperHero superHero) {
        // Replaces the whole content so that getSuperHeroDisplay reads the bookmark state from
        // WatchlistManager again; this also registers the impression again.
        holder.view.setContent(
                (c, x) -> {
                    SuperHeroViewKt.SuperHeroView(getSuperHeroDisplay(holder, position, superHero), c, 0);
                    return null;
                }
        );
    }

    public final int getItemPositionFromBookmark(Bookmark bookmark) {
        // A null bookmark maps to -1, the same not-found value as an unmatched identifier.
        if (bookmark == null) return -1;
        BookmarkIdentifier identifier = bookmark.getIdentifier();
        return getItemPositionFromBookmark(identifier);
    }

    // Returned adapter positions are offset by one for the header
    public final int getItemPositionFromBookmark(BookmarkIdentifier identifier) {
        // A linear scan that returns the first match and skips null items and items without a full
        // hero. For example, a show id matched at list index 2 returns 3. A collection matches
        // only when the identifier's id is among its nested collection ids.
        for (int i = 0; i < mItems.size(); i++) {
            HeroBase heroBase = (
                    (mItems.get(i) != null) ?
                            mItems.get(i).getFullHero() :
                            null
            );

            if (heroBase != null) {
                if (identifier instanceof BookmarkIdentifier.Show && heroBase instanceof ShowIdProvider) {
                    if (((ShowIdProvider) heroBase).getShowId() == ((BookmarkIdentifier.Show) identifier).getId()) {
                        return i + 1;
                    }
                } else if (identifier instanceof BookmarkIdentifier.ShowGroup && heroBase instanceof ShowGroupHero) {
                    if (((ShowGroupHero) heroBase).getShowGroup().getId() == ((BookmarkIdentifier.ShowGroup) identifier).getId()) {
                        return i + 1;
                    }
                } else if (identifier instanceof BookmarkIdentifier.Collection && heroBase instanceof Collection) {
                    if (((Collection) heroBase).getNestedCollectionIds().contains(((BookmarkIdentifier.Collection) identifier).getId())) {
                        return i + 1;
                    }
                }
            }
        }
        return -1;
    }

    public final void updateHeroDisplayWithRush(HeroDisplay heroDisplay, Resources resources) {
        // Only ShowHero displays with ShowFilterProcessData are reconfigured through
        // HeroDisplayHelper; every other display is left unchanged.
        if (!(heroDisplay.getFullHero() instanceof ShowHero) || heroDisplay.getFilterData() == null || !(heroDisplay.getFilterData() instanceof ShowFilterProcessData)) {
            return;
        }
        HeroDisplayHelper.configureShowHeroDisplay(resources, heroDisplay, (ShowHero) heroDisplay.getFullHero(), (ShowFilterProcessData) heroDisplay.getFilterData());
    }

    /**
     * Reacts only to failed logins: each qualifying display is reconfigured with the current
     * resources, then the whole list redraws. If the resources have been collected, the
     * reconfiguration is skipped but the redraw still happens.
     */
    public UserManager.UserListener mUseListener = new SimpleUserListener() {
        @Override public void onUserLogin(boolean success) {
            if (!success) {
                Resources resources = mResourcesRef.get();
                if (resources != null) {
                    for (int i = 0; i < getRealItemCount(); i++) {
                        HeroDisplay heroDisplay = getItem(i);
                        updateHeroDisplayWithRush(heroDisplay, resources);
                    }
                }
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Maps watchlist events to refreshes. A completed bookmark load redraws everything, while
     * events about a single item find its row with getItemPositionFromBookmark and send a payload
     * to that row alone. A -1 result, meaning no matching row, triggers nothing.
     */
    public WatchlistManager.WatchlistListener mWatchlistListener = new SimpleWatchlistListener() {
        @Override
        public void onBookmarksLoadSuccess() {
            notifyDataSetChanged();
        }

        @Override
        public void onBookmarkLocally(BookmarkIdentifier identifier, boolean addedLocally) {
            int position = getItemPositionFromBookmark(identifier);
            if (position != -1) {
                // The "updateBookmark" payload makes HeroView rows redraw only their bookmark icon
                // from WatchlistManager.
                notifyItemChanged(position, "updateBookmark");
            }
        }

        @Override
        public void onBookmarkCreateSuccess(Bookmark bookmark) {
            int position = getItemPositionFromBookmark(bookmark);
            if (position != -1) {
                // This payload is not "updateBookmark", so HeroView rows return from
                // createHeroView unchanged, while Compose rows still rebind fully.
                notifyItemChanged(position, "updateSeen");
            }
        }

        @Override
        public void onBookmarkCreateFail(BookmarkIdentifier identifier, ServerResponse serverResponse) {
            // On a failed create, the icon is refreshed again so it reflects whatever
            // WatchlistManager now reports.
            int position = getItemPositionFromBookmark(identifier);
            if (position != -1) {
                notifyItemChanged(position, "updateBookmark");
            }
        }

        @Override
        public void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse serverResponse) {
            // Same refresh as for a failed create, located through the bookmark's identifier.
            int position = getItemPositionFromBookmark(bookmark);
            if (position != -1) {
                notifyItemChanged(position, "updateBookmark");
            }
        }
    };

    /**
     * Each holder constructor rejects a view of the wrong class with IllegalStateException, so a
     * mismatch with onCreateViewHolderInternal fails when the holder is created rather than when
     * it is bound.
     */
    public class HeroViewHolder extends RecyclerView.ViewHolder {
        public HeroView view;

        public HeroViewHolder(View v) {
            super(v);

            if (!(v instanceof HeroView)) {
                throw new IllegalStateException("HeroViewHolder must be of type HeroView");
            }

            view = (HeroView) v;
        }
    }

    public class MiniVideoViewHolder extends RecyclerView.ViewHolder {
        public MiniVideoView view;

        public MiniVideoViewHolder(View v) {
            super(v);

            if (!(v instanceof MiniVideoView)) {
                throw new IllegalStateException("MiniVideoViewHolder must be of type MiniVideoView");
            }

            view = (MiniVideoView) v;
        }
    }
    public class StaffPickViewHolder extends RecyclerView.ViewHolder {
        public ComposeView view;

        public StaffPickViewHolder(View v) {
            super(v);

            if (!(v instanceof ComposeView)) {
                throw new IllegalStateException("StaffPickViewHolder must be of type ComposeView");
            }

            view = (ComposeView) v;
        }
    }

    public class SuperHeroViewHolder extends RecyclerView.ViewHolder {
        public ComposeView view;

        public SuperHeroViewHolder(View v) {
            super(v);

            if (!(v instanceof ComposeView)) {
                throw new IllegalStateException("SuperHeroViewHolder must be of type ComposeView");
            }

            view = (ComposeView) v;
        }
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        public ComposeView view;

        public CollectionViewHolder(View v) {
            super(v);

            if (!(v instanceof ComposeView)) {
                throw new IllegalStateException("CollectionViewHolder must be of type ComposeView");
            }

            view = (ComposeView) v;
        }
    }

    public class WatchlistRowViewHolder extends RecyclerView.ViewHolder {
        public ComposeView view;

        public WatchlistRowViewHolder(View v) {
            super(v);

            if (!(v instanceof ComposeView)) {
                throw new IllegalStateException("WatchlistRowViewHolder must be of type ComposeView");
            }

            view = (ComposeView) v;
        }
    }

    /**
     * Takes InfiniteViewPager directly, so the type check the other holders make at runtime is
     * enforced at compile time.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public InfiniteViewPager view;

        public BannerViewHolder(InfiniteViewPager v) {
            super(v);
            view = v;
        }
    }
}
