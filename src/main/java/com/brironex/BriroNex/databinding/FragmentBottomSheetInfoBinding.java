/*
 * Holds typed references to the views of the bottom-sheet info layout so callers can reach them
 * without repeated lookups. inflate builds the view tree from the layout resource and hands its
 * root to bind. bind finds the five required children by ID and either returns a binding holding
 * them or throws, naming the first one absent. getRoot returns the root LinearLayout for placing
 * on screen.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;
import com.brironex.ui.view.IconHeaderView;

public final class FragmentBottomSheetInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionButtons;

  @NonNull
  public final AppCompatTextView bodyText;

  @NonNull
  public final IconHeaderView iconHeader;

  @NonNull
  public final ActionButton leftActionButton;

  @NonNull
  public final ActionButton rightActionButton;

  private FragmentBottomSheetInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionButtons, @NonNull AppCompatTextView bodyText,
      @NonNull IconHeaderView iconHeader, @NonNull ActionButton leftActionButton,
      @NonNull ActionButton rightActionButton) {
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.bodyText = bodyText;
    this.iconHeader = iconHeader;
    this.leftActionButton = leftActionButton;
    this.rightActionButton = rightActionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, since with attachment it would return the parent rather
    // than the new root; attaching happens below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_info, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID just tried, so the
    // throw below can name it; for example, if body_text is absent, id holds R.id.body_text when
    // control reaches the throw.
    missingId: {
      id = R.id.action_buttons;
      LinearLayout actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }

      id = R.id.body_text;
      AppCompatTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.icon_header;
      IconHeaderView iconHeader = ViewBindings.findChildViewById(rootView, id);
      if (iconHeader == null) {
        break missingId;
      }

      id = R.id.left_action_button;
      ActionButton leftActionButton = ViewBindings.findChildViewById(rootView, id);
      if (leftActionButton == null) {
        break missingId;
      }

      id = R.id.right_action_button;
      ActionButton rightActionButton = ViewBindings.findChildViewById(rootView, id);
      if (rightActionButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentBottomSheetInfoBinding((LinearLayout) rootView, actionButtons, bodyText,
          iconHeader, leftActionButton, rightActionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
