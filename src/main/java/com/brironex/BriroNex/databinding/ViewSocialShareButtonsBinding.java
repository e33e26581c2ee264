/*
 * Binds view_social_share_buttons, a LinearLayout root with three share buttons. Only bind is
 * offered, so the caller supplies a view that already contains the layout. The lookups run inside
 * a labelled block that exits at the first missing button, and the method either returns a full
 * binding or throws naming that button's resource.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

/** Binding for view_social_share_buttons: the Facebook, Twitter and Instagram share buttons. */
public final class ViewSocialShareButtonsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView shareFacebookButton;

  @NonNull
  public final ImageView shareTwitterButton;

  @NonNull
  public final ImageView shareInstagramButton;

  private ViewSocialShareButtonsBinding(@NonNull LinearLayout rootView, @NonNull ImageView shareFacebookButton,
      @NonNull ImageView shareTwitterButton, @NonNull ImageView shareInstagramButton) {
    this.rootView = rootView;
    this.shareFacebookButton = shareFacebookButton;
    this.shareTwitterButton = shareTwitterButton;
    this.shareInstagramButton = shareInstagramButton;
  }

  /**
   * Lookups run in the order Facebook, Twitter, Instagram, and id always holds the id being tried.
   * So a layout missing both Twitter and Instagram is reported as missing share_twitter_button.
   * rootView must be a LinearLayout.
   */
  @NonNull
  public static ViewSocialShareButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.share_facebook_button;
      ImageView shareFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (shareFacebookButton == null) {
        break missingId;
      }
      id = R.id.share_twitter_button;
      ImageView shareTwitterButton = ViewBindings.findChildViewById(rootView, id);
      if (shareTwitterButton == null) {
        break missingId;
      }
      id = R.id.share_instagram_button;
      ImageView shareInstagramButton = ViewBindings.findChildViewById(rootView, id);
      if (shareInstagramButton == null) {
        break missingId;
      }
      return new ViewSocialShareButtonsBinding((LinearLayout) rootView, shareFacebookButton, shareTwitterButton,
          shareInstagramButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
