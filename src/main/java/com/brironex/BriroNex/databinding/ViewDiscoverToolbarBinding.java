/*
 * Binds the discover toolbar layout, a ConstraintLayout root holding a locations spinner and a
 * search icon. inflate creates the tree from the layout resource and passes its root to bind. bind
 * resolves both children by ID and throws, naming the first missing one. The toolbar field is the
 * root view itself.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.LocationsSpinner;

public final class ViewDiscoverToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final LocationsSpinner toolbarLocationSpinner;

  @NonNull
  public final ImageView toolbarSearchIcon;

  private ViewDiscoverToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout toolbar, @NonNull LocationsSpinner toolbarLocationSpinner,
      @NonNull ImageView toolbarSearchIcon) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarLocationSpinner = toolbarLocationSpinner;
    this.toolbarSearchIcon = toolbarSearchIcon;
  }

  @NonNull
  public static ViewDiscoverToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the step below, so bind always receives the toolbar root rather than
    // parent.
    View root = inflater.inflate(R.layout.view_discover_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDiscoverToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and a break leaves id at the failing lookup; for example, when
    // the spinner is present but the search icon is absent, the message names toolbar_search_icon.
    missingId: {
      ConstraintLayout toolbar = (ConstraintLayout) rootView;

      id = R.id.toolbar_location_spinner;
      LocationsSpinner toolbarLocationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLocationSpinner == null) {
        break missingId;
      }

      id = R.id.toolbar_search_icon;
      ImageView toolbarSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchIcon == null) {
        break missingId;
      }

      return new ViewDiscoverToolbarBinding((ConstraintLayout) rootView, toolbar,
          toolbarLocationSpinner, toolbarSearchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
