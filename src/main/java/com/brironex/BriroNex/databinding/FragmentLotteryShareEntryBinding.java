/*
 * Gives typed access to a share screen's close button, header, share text and a nested group of
 * social share buttons. bind finds each child by ID under the root. For the nested group it hands
 * the found view to ViewSocialShareButtonsBinding.bind, so the inner binding is built from that
 * sub-tree, not from this root. An ID that is not found stops binding and raises a
 * NullPointerException naming it.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

public final class FragmentLotteryShareEntryBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView closeButton;

  @NonNull public final AppCompatTextView headerView;

  @NonNull public final AppCompatTextView shareTextView;

  /**
   * Binding for the nested share-buttons group; its own views are reached through this object, not
   * as fields of this class.
   */
  @NonNull public final ViewSocialShareButtonsBinding viewSocialShare;

  public FragmentLotteryShareEntryBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton,
      @NonNull AppCompatTextView headerView,
      @NonNull AppCompatTextView shareTextView,
      @NonNull ViewSocialShareButtonsBinding viewSocialShare) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.headerView = headerView;
    this.shareTextView = shareTextView;
    this.viewSocialShare = viewSocialShare;
  }

  @NonNull
  public static FragmentLotteryShareEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_view;
      AppCompatTextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.share_text_view;
      AppCompatTextView shareTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareTextView == null) {
        break missingId;
      }

      id = R.id.view_social_share;
      // Looked up as a plain View, because it only serves as the root handed to the nested
      // binding.
      View viewSocialShare = ViewBindings.findChildViewById(rootView, id);
      if (viewSocialShare == null) {
        break missingId;
      }
      // Runs only after this group's own view was found; any exception from the nested bind is not
      // caught here and leaves this method.
      ViewSocialShareButtonsBinding binding_viewSocialShare =
          ViewSocialShareButtonsBinding.bind(viewSocialShare);

      // The constructor receives the nested binding object, not the raw view found above.
      return new FragmentLotteryShareEntryBinding((ConstraintLayout) rootView, closeButton,
          headerView, shareTextView, binding_viewSocialShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
