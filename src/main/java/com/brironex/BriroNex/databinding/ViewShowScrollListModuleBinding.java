/*
 * Binds a list module layout rooted at a ConstraintLayout: a title and an open-list text inside a
 * top text container, plus a RecyclerView of show posters. inflate builds the tree and passes it
 * to bind. bind looks up the four children by id and casts the root. It throws a
 * NullPointerException naming the first missing id instead of returning a partial binding.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

public final class ViewShowScrollListModuleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView listTitle;

  /**
   * Same object as rootView, exposed under the root's name.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final AppCompatTextView openList;

  @NonNull
  public final RecyclerView showPosterRecyclerView;

  @NonNull
  public final ConstraintLayout topTextContainer;

  private ViewShowScrollListModuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView listTitle, @NonNull ConstraintLayout mainContent,
      @NonNull AppCompatTextView openList, @NonNull RecyclerView showPosterRecyclerView,
      @NonNull ConstraintLayout topTextContainer) {
    this.rootView = rootView;
    this.listTitle = listTitle;
    this.mainContent = mainContent;
    this.openList = openList;
    this.showPosterRecyclerView = showPosterRecyclerView;
    this.topTextContainer = topTextContainer;
  }

  @NonNull
  public static ViewShowScrollListModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so layout params come from parent and addView does the
    // attaching. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_show_scroll_list_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShowScrollListModuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_title;
      AppCompatTextView listTitle = ViewBindings.findChildViewById(rootView, R.id.list_title);
      if (listTitle == null) {
        break missingId;
      }

      // The root cast comes after the list_title lookup, so a layout missing list_title reports
      // that id even when its root is not a ConstraintLayout. Otherwise, a wrong root type throws
      // ClassCastException at this line.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.open_list;
      AppCompatTextView openList = ViewBindings.findChildViewById(rootView, R.id.open_list);
      if (openList == null) {
        break missingId;
      }

      id = R.id.show_poster_recycler_view;
      RecyclerView showPosterRecyclerView = ViewBindings.findChildViewById(rootView, R.id.show_poster_recycler_view);
      if (showPosterRecyclerView == null) {
        break missingId;
      }

      id = R.id.top_text_container;
      ConstraintLayout topTextContainer = ViewBindings.findChildViewById(rootView, R.id.top_text_container);
      if (topTextContainer == null) {
        break missingId;
      }

      return new ViewShowScrollListModuleBinding((ConstraintLayout) rootView, listTitle, mainContent,
          openList, showPosterRecyclerView, topTextContainer);
    }
    // id holds the first failed lookup, for example top_text_container when only that view is
    // absent, shown in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
