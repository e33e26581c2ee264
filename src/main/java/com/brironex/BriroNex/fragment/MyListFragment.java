/*
 * Shows the user's bookmarked heroes from the MyListManager singleton in a drag-to-reorder list,
 * with a toggle that hides seen items and a button that opens the location picker. Listeners
 * registered in onCreate keep the adapter in step with manager events, onCreateView builds the
 * views and an empty adapter, and onResume starts loading and fills the adapter. While a drag runs
 * with seen items hidden, onItemStartDrag puts every hidden hero back so the reorder spans the
 * full list. onItemClear then saves the new order and strips the seen items again, correcting the
 * scroll position each time.
 */
package com.brironex.BriroNex.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.activity.LocationSwitcherActivity;
import com.brironex.BriroNex.adapter.HeroDisplayAdapter;
import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.interfaces.HeroesListListener;
import com.brironex.BriroNex.interfaces.ListItemDragListener;
import com.brironex.BriroNex.manager.MyListManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.filter.HeroDisplay;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleMyListListener;
import com.brironex.data.bookmark.Bookmark;
import com.brironex.data.contentful.Location;
import com.brironex.server.ServerResponse;
import com.brironex.ui.view.HeroesRecyclerView;
import com.brironex.ui.view.LocationSwitcherView;

import java.util.ArrayList;

public class MyListFragment extends TabFragment implements View.OnClickListener, ListItemDragListener {

    /**
     * When true, the adapter holds only getUnseenHeroes. Only the hideSeenButton flips it, through
     * toggleHideSeen.
     */
    private boolean mHideSeen = false;

    private View mActionBar;
    private LocationSwitcherView mLocationSwitcher;
    private HeroesRecyclerView mList;
    private HeroDisplayAdapter mHeroAdapter;
    private View mBackButton;
    /**
     * Set in onAttach, which runs before onCreateView hands it to the adapter, and cleared in
     * onDetach.
     */
    private HeroesListListener mHeroesListener;
    private View mDragInstructions;
    private View mEmptyListView;

    /**
     * The progress shown here is hidden again when onBookmarksHeroesFiltered fires.
     */
    LocationsManager.LocationsListener mLocationListener = new SimpleLocationsListener() {
        @Override
        public void onLocationChanged(Location fromLocation, Location toLocation) {
            showProgress();
            mLocationSwitcher.setLocationName(toLocation.getName());
        }
    };

    MyListManager.MyListListener mMyListListener = new SimpleMyListListener() {
        @Override
        public void onBookmarksLoadFail(ServerResponse response) {
            showErrorScreenOrDialog(response);
        }

        @Override
        public void onBookmarkCreateSuccess(Bookmark bookmark) {
            // A new bookmark that is already seen must not stay visible while seen items are
            // hidden.
            if (mHideSeen && bookmark.hasSeen()) {
                removeBookmarkFromAdapter(bookmark);
            }
        }

        @Override
        public void onBookmarksHeroesFiltered() {
            hideProgress();
        }

        @Override
        public void onBookmarksListChange() {
            updateAdapter();
        }

        @Override
        public void onBookmarkRemoved(Bookmark bookmark) {
            removeBookmarkFromAdapter(bookmark);
        }

        @Override
        public void onBookmarkRestored(int position, Bookmark bookmark, HeroDisplay heroDisplay) {
            // The restored row is reinserted only if the current filter would show it.
            if (!mHideSeen || !bookmark.hasSeen()) {
                mHeroAdapter.insertItem(position, heroDisplay);
                updateViews();
            }
        }
    };

    public static MyListFragment newInstance(int columnCount) {
        MyListFragment fragment = new MyListFragment();
        Bundle args = new Bundle();
        args.putInt("column_count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole fragment lifetime, not just the view's, and removed in
        // onDestroy. Without the removal, the singletons would keep calling into a destroyed
        // fragment.
        LocationsManager.getInstance().addListener(mLocationListener);
        MyListManager.getInstance().addListener(mMyListListener);
    }

    @Override
    public void onDestroy() {
        LocationsManager.getInstance().removeListener(mLocationListener);
        MyListManager.getInstance().removeListener(mMyListListener);

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list, container, false);

        mActionBar = view.findViewById(R.id.actionBar);
        mLocationSwitcher = view.findViewById(R.id.locationSwitcher);
        mDragInstructions = view.findViewById(R.id.dragInstructions);
        mList = view.findViewById(R.id.list);
        mEmptyListView = view.findViewById(R.id.empty_layout);
        mBackButton = view.findViewById(R.id.backButton);

        mLocationSwitcher.setOnClickListener(this);
        view.findViewById(R.id.hideSeenButton).setOnClickListener(this);
        // Assumes getCurrentLocation never returns null here.
        mLocationSwitcher.setLocationName(LocationsManager.getInstance().getCurrentLocation().getName());

        // The adapter starts empty; updateAdapter fills it from onResume and from list-change
        // events.
        mHeroAdapter = new HeroDisplayAdapter(getResources(), new ArrayList<>(), mHeroesListener, null, false,
                new SegmentAnalytics.MediaUnit.ProductList(0, null), hero -> SegmentAnalytics.Referrer.home());
        mList.setAdapter(mHeroAdapter);
        mList.setDragListener(this);
        mBackButton.setOnClickListener((v) -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the old RecyclerView; the mHeroAdapter field itself is
        // replaced in the next onCreateView.
        mList.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading is triggered before the adapter is filled. If a load is in progress, the
        // progress stays up until onBookmarksHeroesFiltered.
        ensureNeededDataLoaded();
        updateAdapter();
    }

    @Override
    protected void ensureNeededDataLoaded() {
        MyListManager.getInstance().loadBookmarksIfNeeded();
        if (MyListManager.getInstance().isLoadingBookmarks()) {
            showProgress();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement HeroesListListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof HeroesListListener) {
            mHeroesListener = (HeroesListListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement HeroesListListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHeroesListener = null;
    }

    @Override
    public void fitSystemWindows(Rect insets) {
        // Add padding to account for status bar height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.my_list_action_bar_height) + insets.top);
        // The bar grows by the status-bar inset and is padded by it, so its content sits below the
        // status bar. For example, a 56px bar and a 24px inset give an 80px bar with 24px of top
        // padding.
        mActionBar.setLayoutParams(params);
        mActionBar.setPadding(0, insets.top, 0, 0);
    }

    private void updateAdapter() {
        // Manager callbacks are registered in onCreate and can arrive before onCreateView has
        // built the adapter.
        if (mHeroAdapter == null) {
            return;
        }

        if (mHideSeen) {
            mHeroAdapter.setItems(MyListManager.getInstance().getUnseenHeroes());
        } else {
            mHeroAdapter.setItems(MyListManager.getInstance().getHeroes());
        }
        updateViews();
        // Each refresh reports a screen view with the current location and the number of items now
        // shown.
        SegmentManager.getInstance().screenViewMyList(LocationsManager.getInstance().getCurrentLocation(),
                mHeroAdapter.getRealItemCount());
    }

    private void toggleHideSeen() {
        mHideSeen = !mHideSeen;
        updateAdapter();
    }

    private void updateViews() {
        boolean isEmptyList = mHeroAdapter == null || mHeroAdapter.getRealItemCount() == 0;
        MyListManager.getInstance().getBookmarksCount();
        mList.setVisibility(isEmptyList ? View.INVISIBLE : View.VISIBLE);
        mEmptyListView.setVisibility(isEmptyList ? View.VISIBLE : View.INVISIBLE);
        // The drag instructions are hidden on every refresh; only updateToolbarDragState shows
        // them.
        mDragInstructions.setVisibility(View.GONE);
        // An empty list gets a flat action bar; otherwise the bar is raised.
        mActionBar.setElevation(isEmptyList ? 0 : getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));
    }

    @Override
    public void onItemStartDrag(RecyclerView.ViewHolder viewHolder) {
        updateToolbarDragState(true);

        // With seen items hidden, every hidden hero is put back before the drag, so the reorder
        // runs against the full list. The dragged row's position is then shifted to match.
        // Example: heroes A, B, C with B and C shown, dragging C at 2 (the header is row 0). A is
        // inserted at item 0, and 0 + 1 <= 2, so the scroll target becomes 3.
        if (mHideSeen) {
            int adapterPosition = mList.getLayoutManager().getPosition(viewHolder.itemView);
            int adjustedAdapterPosition = adapterPosition;
            ArrayList<HeroDisplay> heroes = MyListManager.getInstance().getHeroes();
            ArrayList<HeroDisplay> heroAdapterItems = mHeroAdapter.getItemsCopy();

            int heroAdapterIndex = 0;
            int overallPosition = 0;
            // Walks the full hero list and the adapter items side by side, comparing by reference.
            // This relies on the adapter keeping the manager's order. A hero that does not match
            // the next adapter item is a hidden one and is inserted at its full-list index. When
            // the loop ends, the adapter holds every hero in order.
            for (int heroIndex = 0; heroIndex < heroes.size(); heroIndex++) {
                HeroDisplay hero = heroes.get(heroIndex);

                boolean matchingHero = heroAdapterIndex < heroAdapterItems.size()
                        && hero == heroAdapterItems.get(heroAdapterIndex);
                if (!matchingHero) {
                    mHeroAdapter.insertItem(overallPosition, hero);
                    if (overallPosition + 1 <= adjustedAdapterPosition) {
                        adjustedAdapterPosition++;
                    }
                } else {
                    heroAdapterIndex++;
                }
                overallPosition++;
            }
            mList.scrollToPosition(adjustedAdapterPosition);
        }

        // A 10 ms vibration marks the start of a drag; getContext is assumed non-null while a drag
        // is active.
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(10);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder, boolean shouldTrackRearrange) {
        updateToolbarDragState(false);

        // The order is saved from the full list before seen items are stripped, so hidden
        // bookmarks keep their places.
        ArrayList<HeroDisplay> newItems = mHeroAdapter.getItemsCopy();
        MyListManager.getInstance().updateBookmarksOrder(newItems);

        if (mHideSeen) {
            int newAdapterPosition = mList.getLayoutManager().getPosition(viewHolder.itemView);
            int adjustedAdapterPosition = newAdapterPosition;

            // Going backwards means removing index i leaves the indices still to visit unchanged.
            // For example, with the row dropped at 4 and seen items at 5 and 1: removing 5 leaves
            // the target at 4, and removing 1 moves it to 3.
            for (int i = newItems.size() - 1; i >= 0; i--) {
                Object obj = newItems.get(i).getObject();

                if (obj instanceof Bookmark && ((Bookmark)obj).hasSeen()) {
                    mHeroAdapter.removeItem(i);
                    if (i < newAdapterPosition) {
                        adjustedAdapterPosition--;
                    }
                }
            }
            mList.scrollToPosition(adjustedAdapterPosition);
        }

        // The rearrange is reported only when the caller asks for it.
        if (shouldTrackRearrange) {
            SegmentManager.getInstance().trackRearrangeMyList();
        }
    }

    private void updateToolbarDragState(boolean isDragging) {
        mLocationSwitcher.setVisibility(isDragging ? View.GONE : View.VISIBLE);
        mDragInstructions.setVisibility(isDragging ? View.VISIBLE : View.GONE);

        // The cast needs the bar's background to be a ColorDrawable; setBackgroundColor in the
        // animation keeps it one for the next call.
        int startColor = ((ColorDrawable) mActionBar.getBackground()).getColor();
        int endColor = getResources().getColor(isDragging ? R.color.red : R.color.toolbar_black_background);
        ValueAnimator colorAnimation =
                ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        // A 150 ms fade from the current color to red while dragging, or back to the toolbar black
        // afterwards.
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(
                (ValueAnimator animator) -> mActionBar.setBackgroundColor((Integer) animator.getAnimatedValue())
        );
        colorAnimation.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locationSwitcher:
                Intent intent = new Intent(getContext(), LocationSwitcherActivity.class);
                intent.putExtra("highlighted_location_id",
                        LocationsManager.getInstance().getCurrentLocation().getId());
                intent.putExtra("source", AnalyticsFields.Source.MY_LIST);
                // Request code 150 is matched in onActivityResult.
                startActivityForResult(intent, 150);
                break;
            case R.id.hideSeenButton:
                toggleHideSeen();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 150 && resultCode ==
                Activity.RESULT_OK) {
            // A missing extra yields -1, which is passed to changeLocation unchanged.
            int locationId = data.getIntExtra("chosen_location", -1);
            LocationsManager.getInstance().changeLocation(locationId);
        }
    }

    private void removeBookmarkFromAdapter(Bookmark bookmark) {
        int index = getBookmarkAdapterIndex(bookmark);
        if (index != -1) {
            mHeroAdapter.removeItem(index);
            updateViews();
        }
    }

    /**
     * A linear search over the real items. It returns -1 for a null bookmark or when no item
     * belongs to it.
     */
    private int getBookmarkAdapterIndex(Bookmark bookmark) {
        if (bookmark == null) {
            return -1;
        }

        for (int i = 0; i < mHeroAdapter.getRealItemCount(); i++) {
            HeroDisplay curHeroDisplay = mHeroAdapter.getItem(i);
            if (MyListManager.isHeroDisplayOfBookmark(curHeroDisplay, bookmark)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onCurrentTabSelected() {
        if (mList != null) {
            // Selecting the tab again scrolls to the top; mList is still null before the view
            // exists.
            mList.smoothScrollToPosition(0);
        }
    }
}
