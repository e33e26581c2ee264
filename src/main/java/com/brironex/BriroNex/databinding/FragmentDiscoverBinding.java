/*
 * Binds the Discover screen layout, whose root is a FitSystemWindowsContainer, to typed fields for
 * its toolbar, featured image and its container, gradient overlay and modules list. inflate
 * creates the tree and passes it to bind. bind casts the root, then looks up each required child
 * by id in a fixed order. The first lookup that returns null aborts with a NullPointerException
 * naming that id, so a binding exists only once all five children were found.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.DiscoverToolbarView;
import com.brironex.ui.view.FitSystemWindowsContainer;
import com.brironex.ui.view.WebImageView;

public final class FragmentDiscoverBinding {
  @NonNull
  private final FitSystemWindowsContainer rootView;

  /**
   * Same object as rootView, exposed under the layout root's name.
   */
  @NonNull
  public final FitSystemWindowsContainer content;

  @NonNull
  public final DiscoverToolbarView discoverToolbar;

  @NonNull
  public final WebImageView featuredImage;

  @NonNull
  public final FrameLayout featuredImageContainer;

  @NonNull
  public final View gradientOverlay;

  @NonNull
  public final RecyclerView modulesList;

  private FragmentDiscoverBinding(@NonNull FitSystemWindowsContainer rootView,
      @NonNull FitSystemWindowsContainer content, @NonNull DiscoverToolbarView discoverToolbar,
      @NonNull WebImageView featuredImage, @NonNull FrameLayout featuredImageContainer,
      @NonNull View gradientOverlay, @NonNull RecyclerView modulesList) {
    this.rootView = rootView;
    this.content = content;
    this.discoverToolbar = discoverToolbar;
    this.featuredImage = featuredImage;
    this.featuredImageContainer = featuredImageContainer;
    this.gradientOverlay = gradientOverlay;
    this.modulesList = modulesList;
  }

  @NonNull
  public FitSystemWindowsContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching happens through addView, so bind
    // always runs on the new root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it holding the first child that was not
    // found. If featured_image is absent, the lookups stop there and the later children are never
    // searched.
    missingId: {
      // The cast throws ClassCastException for a root that is not a FitSystemWindowsContainer,
      // before any child is searched.
      FitSystemWindowsContainer content = (FitSystemWindowsContainer) rootView;

      id = R.id.discover_toolbar;
      DiscoverToolbarView discoverToolbar = ViewBindings.findChildViewById(rootView, R.id.discover_toolbar);
      if (discoverToolbar == null) {
        break missingId;
      }

      id = R.id.featured_image;
      WebImageView featuredImage = ViewBindings.findChildViewById(rootView, R.id.featured_image);
      if (featuredImage == null) {
        break missingId;
      }

      id = R.id.featured_image_container;
      FrameLayout featuredImageContainer = ViewBindings.findChildViewById(rootView, R.id.featured_image_container);
      if (featuredImageContainer == null) {
        break missingId;
      }

      id = R.id.gradient_overlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, R.id.gradient_overlay);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.modules_list;
      RecyclerView modulesList = ViewBindings.findChildViewById(rootView, R.id.modules_list);
      if (modulesList == null) {
        break missingId;
      }

      return new FragmentDiscoverBinding((FitSystemWindowsContainer) rootView, content,
          discoverToolbar, featuredImage, featuredImageContainer, gradientOverlay, modulesList);
    }
    // getResourceName turns the numeric id into package:id/name form, so a missing modules_list
    // gives a message ending in id/modules_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
