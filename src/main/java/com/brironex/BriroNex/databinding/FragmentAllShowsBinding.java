/*
 * Holds typed references to the six required views of the all-shows layout under a FrameLayout
 * root. inflate builds R.layout.fragment_all_shows and passes the root to bind. bind looks up each
 * id in turn, throws on the first one missing, and otherwise builds the object.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.HeroesRecyclerView;
import com.brironex.ui.view.HomeFilterBar;
import com.brironex.ui.view.LoadingView;

public final class FragmentAllShowsBinding {
    /**
     * The view passed to bind, cast to FrameLayout only after every lookup has succeeded.
     */
    public final FrameLayout rootView;

    @NonNull
    public final ComposeView alertHubNavBar;

    @NonNull
    public final HomeFilterBar filterBar;

    @NonNull
    public final FrameLayout filterBarContainer;

    @NonNull
    public final LoadingView heroLoadingView;

    /**
     * Bound by the id list; it must be a HeroesRecyclerView or a subclass of it, or the typed
     * lookup fails with ClassCastException.
     */
    @NonNull
    public final HeroesRecyclerView list;

    @NonNull
    public final LinearLayout topStack;

    public FragmentAllShowsBinding(@NonNull FrameLayout rootView, @NonNull ComposeView alertHubNavBar,
                                    @NonNull HomeFilterBar filterBar, @NonNull FrameLayout filterBarContainer,
                                    @NonNull LoadingView heroLoadingView, @NonNull HeroesRecyclerView list,
                                    @NonNull LinearLayout topStack) {
        this.rootView = rootView;
        this.alertHubNavBar = alertHubNavBar;
        this.filterBar = filterBar;
        this.filterBarContainer = filterBarContainer;
        this.heroLoadingView = heroLoadingView;
        this.list = list;
        this.topStack = topStack;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is used directly to add the
     * inflated root.
     */
    @NonNull
    public static FragmentAllShowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_all_shows, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAllShowsBinding bind(@NonNull View rootView) {
        int id;
        // A break skips the return, and id still holds the value of the failed lookup.
        missingId: {
            id = R.id.alert_hub_nav_bar;
            ComposeView alertHubNavBar = ViewBindings.findChildViewById(rootView, id);
            if (alertHubNavBar == null) {
                break missingId;
            }

            id = R.id.filter_bar;
            HomeFilterBar filterBar = ViewBindings.findChildViewById(rootView, id);
            if (filterBar == null) {
                break missingId;
            }

            id = R.id.filter_bar_container;
            FrameLayout filterBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (filterBarContainer == null) {
                break missingId;
            }

            id = R.id.hero_loading_view;
            LoadingView heroLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (heroLoadingView == null) {
                break missingId;
            }

            id = R.id.list;
            HeroesRecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.top_stack;
            LinearLayout topStack = ViewBindings.findChildViewById(rootView, id);
            if (topStack == null) {
                break missingId;
            }

            // A root of any class other than FrameLayout throws ClassCastException here.
            return new FragmentAllShowsBinding((FrameLayout) rootView, alertHubNavBar, filterBar, filterBarContainer,
                    heroLoadingView, list, topStack);
        }
        // For example, a missing top_stack gives a message ending in id/top_stack.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
