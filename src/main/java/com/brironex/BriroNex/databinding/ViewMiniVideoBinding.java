/*
 * Binds view_mini_video, a FrameLayout root holding a media3 PlayerView and a headline text.
 * inflate builds the layout, adds it to parent when asked and calls bind. bind requires both child
 * views and builds the binding only when both are found.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

/** Typed handles to view_mini_video: the clickable root, the player and the headline. */
public final class ViewMiniVideoBinding {
    public final FrameLayout rootView;
    /**
     * The same object as rootView, assigned in the constructor; there is no separate container
     * view.
     */
    @NonNull public final FrameLayout container;
    @NonNull public final PlayerView miniVideoView;
    @NonNull public final TextView tvHeadline;

    private ViewMiniVideoBinding(@NonNull FrameLayout rootView, @NonNull PlayerView miniVideoView, @NonNull TextView tvHeadline) {
        this.rootView = rootView;
        this.container = rootView;
        this.miniVideoView = miniVideoView;
        this.tvHeadline = tvHeadline;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent must be non-null when attachToParent is true, since addView is called on it.
     */
    @NonNull
    public static ViewMiniVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_mini_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMiniVideoBinding bind(@NonNull View rootView) {
        // id is moved forward before each lookup, so the throw at the end names whichever view was
        // not found: the player when it is absent, otherwise the headline.
        int id = R.id.mini_video_view;
        PlayerView miniVideoView = ViewBindings.findChildViewById(rootView, id);
        if (miniVideoView != null) {
            id = R.id.tv_headline;
            TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
            if (tvHeadline != null) {
                return new ViewMiniVideoBinding((FrameLayout) rootView, miniVideoView, tvHeadline);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
