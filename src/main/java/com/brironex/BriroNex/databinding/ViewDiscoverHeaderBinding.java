/*
 * Binds the discover header layout: a ConstraintLayout root with a title, a locations spinner, a
 * search button and a search icon. inflate creates the views from the layout resource and passes
 * the root to bind. bind checks each required child in turn and throws with the resource name of
 * the first one not found. The container field is the root itself, so container and the private
 * rootView hold the same object.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.LocationsSpinner;

public final class ViewDiscoverHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView discoverTitle;

  @NonNull
  public final LocationsSpinner locationsSpinner;

  @NonNull
  public final View searchButton;

  @NonNull
  public final ImageView searchIcon;

  private ViewDiscoverHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView discoverTitle,
      @NonNull LocationsSpinner locationsSpinner, @NonNull View searchButton,
      @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.container = container;
    this.discoverTitle = discoverTitle;
    this.locationsSpinner = locationsSpinner;
    this.searchButton = searchButton;
    this.searchIcon = searchIcon;
  }

  @NonNull
  public static ViewDiscoverHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the new root rather than parent; parent still
    // supplies layout params, and the root is added afterwards only on request.
    View root = inflater.inflate(R.layout.view_discover_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscoverHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing ID is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.discover_title;
      AppCompatTextView discoverTitle = ViewBindings.findChildViewById(rootView, id);
      if (discoverTitle == null) {
        break missingId;
      }

      id = R.id.locations_spinner;
      LocationsSpinner locationsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (locationsSpinner == null) {
        break missingId;
      }

      id = R.id.search_button;
      // Kept as a plain View, so any view type carrying this ID satisfies the lookup.
      View searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      return new ViewDiscoverHeaderBinding((ConstraintLayout) rootView, container, discoverTitle,
          locationsSpinner, searchButton, searchIcon);
    }
    // getResourceName turns the last tried ID into its full resource name, such as the search_icon
    // entry, so the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
