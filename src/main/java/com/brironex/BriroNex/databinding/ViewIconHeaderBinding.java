/*
 * Binds the view_icon_header layout, whose LinearLayout root contains a close button, the header
 * text, an icon image and an icon bar kept as a plain View. inflate creates the layout, attaches
 * it only on request and passes the root to bind. bind finds all four views under the root and
 * rejects the layout if any is absent.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

/** Binds view_icon_header: a LinearLayout root holding the icon bar and the header text. */
public final class ViewIconHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView headerText;

  /**
   * Typed as a plain View, so only View members are available without a cast.
   */
  @NonNull
  public final View iconBar;

  @NonNull
  public final ImageView iconImage;

  private ViewIconHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView headerText, @NonNull View iconBar, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.headerText = headerText;
    this.iconBar = iconBar;
    this.iconImage = iconImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIconHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_icon_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first null in the order close button, header text, icon bar, icon image decides the
   * reported id. For example, a layout lacking both the header text and the icon image is reported
   * as missing header_text.
   */
  @NonNull
  public static ViewIconHeaderBinding bind(@NonNull View rootView) {
    ImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
    TextView headerText = ViewBindings.findChildViewById(rootView, R.id.header_text);
    View iconBar = ViewBindings.findChildViewById(rootView, R.id.icon_bar);
    ImageView iconImage = ViewBindings.findChildViewById(rootView, R.id.icon_image);
    int id = closeButton == null ? R.id.close_button : headerText == null ? R.id.header_text
        : iconBar == null ? R.id.icon_bar : iconImage == null ? R.id.icon_image : 0;
    if (id != 0) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return new ViewIconHeaderBinding((LinearLayout) rootView, closeButton, headerText, iconBar, iconImage);
  }
}
