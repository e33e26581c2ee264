/*
 * Binds view_empty_list: a LinearLayout root with an image, a message label, an action button and
 * an included find-my-order link. bind looks the views up one by one inside a labelled block and
 * leaves it at the first one missing. The included link is not stored as a raw view; it is wrapped
 * by ViewFindMyOrderLinkBinding.bind, giving nested access through findMyOrderLinkContainer.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

/** The view_empty_list layout: image, message, action button and the find-my-order link. */
public final class ViewEmptyListBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final Button emptyListActionButton;

  @NonNull public final ImageView emptyListImage;

  @NonNull public final TextView emptyListLabel;

  /**
   * The included link's own binding; its root is the TextView found under
   * find_my_order_link_container.
   */
  @NonNull public final ViewFindMyOrderLinkBinding findMyOrderLinkContainer;

  public ViewEmptyListBinding(
      @NonNull LinearLayout rootView,
      @NonNull Button emptyListActionButton,
      @NonNull ImageView emptyListImage,
      @NonNull TextView emptyListLabel,
      @NonNull ViewFindMyOrderLinkBinding findMyOrderLinkContainer) {
    this.rootView = rootView;
    this.emptyListActionButton = emptyListActionButton;
    this.emptyListImage = emptyListImage;
    this.emptyListLabel = emptyListLabel;
    this.findMyOrderLinkContainer = findMyOrderLinkContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so after a break it still holds the id that failed; e.g. a
   * missing label leaves id at empty_list_label, and the exception names that resource. Reaching
   * the return means all four lookups succeeded.
   */
  @NonNull
  public static ViewEmptyListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_list_action_button;
      Button emptyListActionButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyListActionButton == null) {
        break missingId;
      }

      id = R.id.empty_list_image;
      ImageView emptyListImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyListImage == null) {
        break missingId;
      }

      id = R.id.empty_list_label;
      TextView emptyListLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyListLabel == null) {
        break missingId;
      }

      id = R.id.find_my_order_link_container;
      View findMyOrderLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (findMyOrderLinkContainer == null) {
        break missingId;
      }

      // The container view is passed to ViewFindMyOrderLinkBinding.bind, which casts it to
      // TextView, so the include must resolve to a TextView.
      return new ViewEmptyListBinding((LinearLayout) rootView, emptyListActionButton,
          emptyListImage, emptyListLabel, ViewFindMyOrderLinkBinding.bind(findMyOrderLinkContainer));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
