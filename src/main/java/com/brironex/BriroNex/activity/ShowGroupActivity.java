/*
 * Shows the heroes of one show group, named by the intent's "show_group_id" extra, in a themed
 * list with a header, a footer and a bookmark toggle in the toolbar. onCreate wires the toolbar,
 * adapter and three manager listeners, then asks ShowGroupsManager for the group. If the group is
 * not there yet, a progress view shows until mShowGroupsListener delivers it. updateViews applies
 * the colours and then runs invalidateHeader and filterShows, whose filter result replaces the
 * adapter items. The adapter builds the header and footer lazily through mHeaderFooterSupplier,
 * and the footer helper reads getHiddenItemsCount from this activity.
 */
package com.brironex.BriroNex.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.HeroDisplayAdapter;
import com.brironex.BriroNex.analytics.ReferrerProvider;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.helpers.FilteredOutFooterHelper;
import com.brironex.BriroNex.manager.ShowGroupsManager;
import com.brironex.BriroNex.manager.WatchlistManager;
import com.brironex.BriroNex.manager.filter.FilterManager;
import com.brironex.BriroNex.manager.filter.SimpleFilterListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleWatchlistListener;
import com.brironex.data.ShowGroup;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.bookmark.BookmarkIdentifier;
import com.brironex.data.filter.FilterParams;
import com.brironex.data.hero.HeroBase;
import com.brironex.server.ServerResponse;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.view.FitSystemWindowsContainer;
import com.brironex.ui.view.HeroesRecyclerView;
import com.brironex.ui.view.ShowGroupToolbarView;
import com.brironex.ui.view.recyclerview.HeaderFooterAdapter;

import java.util.ArrayList;

import kotlin.Unit;

public class ShowGroupActivity extends HeroesActivityBase implements FitSystemWindowsContainer.OnFitSystemWindowsListener, FilteredOutFooterHelper.FilteredOutFooterSupplier {

    public HeroesRecyclerView mList;
    public TextView mAbout;
    /**
     * Stays null, as does mAbout, until the adapter first asks for a header; invalidateHeader
     * checks this before touching either view.
     */
    public View mListHeader;

    public ShowGroupToolbarView mToolbar;
    /**
     * Created on the first footer request and then registered as an observer of mHeroAdapter, so
     * it has to be unregistered in onDestroy.
     */
    public FilteredOutFooterHelper mFooterHelper;

    public ShowGroup mShowGroup;
    public HeroDisplayAdapter mHeroAdapter;

    /**
     * Read from the intent in onCreate and passed to every filterShowGroup call.
     */
    public boolean mUseFilter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_group);

        mUseFilter = getIntent().getBooleanExtra("filter_shows", false);

        mToolbar = findViewById(R.id.toolbar);
        mList = findViewById(R.id.list);

        mToolbar.setListener(new ShowGroupToolbarView.Listener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onBookmarkClick(boolean isBookmarked) {
                // Clicks that arrive before the group has loaded are ignored, because there is no
                // id to bookmark yet.
                if (mShowGroup == null) {
                    return;
                }

                // isBookmarked is the current state, so passing its negation toggles it; the
                // toolbar is redrawn later, when mWatchlistListener reports the change.
                WatchlistManager.getInstance().addOrRemoveBookmark(
                        ShowGroupActivity.this,
                        new BookmarkIdentifier.ShowGroup(mShowGroup.getId()),
                        !isBookmarked
                );
            }
        });

        mHeroAdapter = new HeroDisplayAdapter(
                getResources(),
                new ArrayList<>(),
                this,
                mHeaderFooterSupplier,
                false,
                SegmentAnalytics.MediaUnit.productSearchPage(),
                new ShowGroupReferrerProvider()
        );

        mList.setAdapter(mHeroAdapter);

        // Listeners are added before the missing-extras check, so an early finish still leaves
        // onDestroy a matching removal for each one.
        FilterManager.getInstance().addListener(mFilterListener);
        ShowGroupsManager.getInstance().addListener(mShowGroupsListener);
        WatchlistManager.getInstance().addListener(mWatchlistListener);

        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        // If the extras exist but this key is absent, getInt returns 0.
        int showGroupId = getIntent().getExtras().getInt("show_group_id");

        mShowGroup = ShowGroupsManager.getInstance().getShowGroup(showGroupId, true);

        // With a null group this only shows progress; the rest of the screen is filled when
        // onShowGroupLoaded fires.
        updateViews();
    }

    @Override
    public void onDestroy() {
        // The footer helper exists only if the adapter ever requested a footer.
        if (mHeroAdapter != null && mFooterHelper != null) {
            mHeroAdapter.unregisterAdapterDataObserver(mFooterHelper);
        }

        mList.setAdapter(null);

        FilterManager.getInstance().removeListener(mFilterListener);
        ShowGroupsManager.getInstance().removeListener(mShowGroupsListener);
        WatchlistManager.getInstance().removeListener(mWatchlistListener);
        super.onDestroy();
    }

    public void onFitSystemWindows(Rect insets) {
        // toolbar
        final int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.my_list_action_bar_height) + insets.top;
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
        mToolbar.setLayoutParams(toolbarParams);
        mToolbar.setPadding(mToolbar.getPaddingLeft(), insets.top, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
    }

    private void updateViews() {
        if (mShowGroup == null) {
            showProgress();
            return;
        }

        int themeColor = mShowGroup.getThemeColor();
        mList.setBackgroundColor(themeColor);

        float[] hsv = new float[3];
        Color.colorToHSV(themeColor, hsv);
        // Scales the HSV value (brightness) by 0.7, so a value of 1.0 becomes 0.7 while hue and
        // saturation stay the same; HSVToColor returns an opaque colour.
        hsv[2] *= 0.7f; // 30% darker
        int toolbarBackgroundColor = Color.HSVToColor(hsv);

        mToolbar.setBackgroundColor(toolbarBackgroundColor);
        mToolbar.setLogo(mShowGroup.getLogoUrl());

        // The header may not be inflated yet; in that case getHeaderView calls invalidateHeader
        // again once it exists.
        invalidateHeader();
        filterShows();
    }

    public final void filterShows() {
        // Runs again whenever filter params change. The callback hides progress and swaps in the
        // filtered heroes, and it returns Unit.INSTANCE because the callback is a Kotlin function
        // type.
        FilterManager.getInstance().filterShowGroup(mShowGroup, mUseFilter, (filterResult) -> {
            hideProgress();

            mHeroAdapter.setItems(filterResult.heroes);

            return Unit.INSTANCE;
        });
    }

    public FilterManager.FilterListener mFilterListener = new SimpleFilterListener() {
        @Override
        public void onFilterParamsChanged(FilterParams newFilterParams) {
            filterShows();
        }
    };

    public ShowGroupsManager.ShowGroupsListener mShowGroupsListener = new ShowGroupsManager.ShowGroupsListener() {
        @Override
        public void onShowGroupLoaded(final ShowGroup showGroup) {
            // Loads of other groups are ignored; the extra is compared against -1 as its default
            // here.
            if (showGroup == null || showGroup.getId() != getIntent().getIntExtra("show_group_id", -1)) {
                return;
            }

            // The listener unregisters itself after the first match, so later reloads do not reset
            // the screen.
            ShowGroupsManager.getInstance().removeListener(this);

            // A group already obtained in onCreate is kept and views are not rebuilt.
            if (mShowGroup == null) {
                mShowGroup = showGroup;
                updateViews();
            }
        }

        @Override
        public void onShowGroupLoadFailed(int statusCode, ServerResponse error) {
            // Reports each failure while registered, whatever group it concerns; dismissing the
            // dialog closes the activity.
            DialogUtils.showErrorMessage(ShowGroupActivity.this, error, (dialog, which) -> finish());
        }
    };

    public WatchlistManager.WatchlistListener mWatchlistListener = new SimpleWatchlistListener() {
        @Override
        public void onBookmarkLocally(BookmarkIdentifier identifier, boolean addingBookmark) {
            // Only events for this group's id matter. The handler re-reads the state from
            // WatchlistManager rather than trusting the event, so the toolbar matches the manager
            // after adds and after failures.
            if (!(identifier instanceof BookmarkIdentifier.ShowGroup) || mShowGroup == null || ((BookmarkIdentifier.ShowGroup) identifier).getId() != mShowGroup.getId()) {
                return;
            }

            updateBookmarkState();

        }

        @Override
        public void onBookmarkCreateFail(BookmarkIdentifier identifier, ServerResponse error) {
            if (!(identifier instanceof BookmarkIdentifier.ShowGroup) || mShowGroup == null || ((BookmarkIdentifier.ShowGroup) identifier).getId() != mShowGroup.getId()) {
                return;
            }

            updateBookmarkState();

        }

        @Override
        public void onBookmarkDeleteFail(Bookmark bookmark, ServerResponse error) {
            if (bookmark == null || mShowGroup == null || !(bookmark.getIdentifier() instanceof BookmarkIdentifier.ShowGroup) || ((BookmarkIdentifier.ShowGroup) bookmark.getIdentifier()).getId() != mShowGroup.getId()) {
                return;
            }

            updateBookmarkState();

        }
    };

    /**
     * Called from both updateViews and getHeaderView, so the header is filled by whichever of the
     * group or the inflated view arrives second.
     */
    public final void invalidateHeader() {
        if (mShowGroup == null || mListHeader == null) {
            return;
        }

        updateBookmarkState();

        mAbout.setTextColor(mShowGroup.getHeaderTextColor());
        mAbout.setText(mShowGroup.getHeaderText());
    }

    public final void updateBookmarkState() {
        if (mShowGroup == null || mToolbar == null) {
            return;
        }

        boolean isBookmarked = WatchlistManager.getInstance().isShowGroupBookmarked(mShowGroup.getId());
        mToolbar.setBookmarkSelected(isBookmarked);
    }

    public HeaderFooterAdapter.HeaderFooterSupplier mHeaderFooterSupplier = new HeaderFooterAdapter.HeaderFooterSupplier() {
        @Override
        public View getHeaderView(ViewGroup parent) {
            if (mListHeader == null) {
                // Inflated once with attachToRoot false, because the list adds the view itself,
                // and then cached for later calls.
                mListHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_group_list_header, parent, false);
                mAbout = mListHeader.findViewById(R.id.about);
                invalidateHeader();
            }

            return mListHeader;
        }

        @Override
        public View getFooterView(ViewGroup parent) {
            if (mFooterHelper == null) {
                mFooterHelper = new FilteredOutFooterHelper(parent, ShowGroupActivity.this, mList, null, null);
                mHeroAdapter.registerAdapterDataObserver(mFooterHelper);
            }

            return mFooterHelper.getFooterView();
        }
    };

    @Override
    public int getHiddenItemsCount() {
        // Hidden count is the group's total heroes minus those the adapter shows; 12 heroes with 9
        // shown gives 3. It is 0 before loading.
        return mShowGroup != null && mHeroAdapter != null ? (mShowGroup.getHeroes().size() - mHeroAdapter.getRealItemCount()) : 0;
    }

    @Override
    public int getFilteredOutTextColor() {
        // Falls back to a grey colour until the group has loaded.
        return mShowGroup != null ? mShowGroup.getHeaderTextColor() : com.brironex.ui.Color.getGrey6();
    }

    @Override
    public AnalyticsFields.Source getSource() {
        return AnalyticsFields.Source.SHOW_GROUP;
    }

    @Override
    public int getButtonBorderColor() {
        return Color.WHITE;
    }

    /**
     * Returns the search referrer for every hero and never reads the hero argument.
     */
    public static class ShowGroupReferrerProvider implements ReferrerProvider {

        @Override
        public SegmentAnalytics.Referrer createReferrerFrom(HeroBase hero) {
            return SegmentAnalytics.Referrer.search();
        }
    }

}
