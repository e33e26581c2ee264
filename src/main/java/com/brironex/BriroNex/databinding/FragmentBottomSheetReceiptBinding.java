/*
 * Holds typed references to the receipt sheet's root layout, its icon header and its line-item
 * container, found once in an inflated view tree so callers avoid repeated lookups. inflate builds
 * the tree from the layout resource and hands its root to bind. bind resolves each child by ID and
 * throws if any is absent, so a binding it returns has every field set.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.IconHeaderView;

public final class FragmentBottomSheetReceiptBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconHeaderView iconHeaderReceipt;

  @NonNull
  public final LinearLayout lineItemContainer;

  public FragmentBottomSheetReceiptBinding(@NonNull LinearLayout rootView,
      @NonNull IconHeaderView iconHeaderReceipt, @NonNull LinearLayout lineItemContainer) {
    this.rootView = rootView;
    this.iconHeaderReceipt = iconHeaderReceipt;
    this.lineItemContainer = lineItemContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than the parent, and bind needs that
    // root; the parent still supplies layout params. If attachToParent is true the parent must be
    // non-null, and the view is added only after inflation.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentBottomSheetReceiptBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    missingId: {
      id = R.id.icon_header_receipt;
      IconHeaderView iconHeaderReceipt = ViewBindings.findChildViewById(rootView, id);
      if (iconHeaderReceipt == null) {
        break missingId;
      }

      id = R.id.line_item_container;
      LinearLayout lineItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (lineItemContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other type fails
      // with ClassCastException even when both children were found.
      return new FragmentBottomSheetReceiptBinding((LinearLayout) rootView, iconHeaderReceipt,
          lineItemContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
