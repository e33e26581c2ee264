/*
 * Binds a RelativeLayout-rooted module layout that holds a WebImageView and a title text view.
 * inflate builds the tree and calls bind, which casts the root and then fetches feature_image and
 * feature_title in that order. If either is absent, it throws a NullPointerException naming the
 * first missing id instead of returning a partial binding.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.WebImageView;

public final class ViewFeatureImageModuleBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final WebImageView featureImage;

  @NonNull
  public final AppCompatTextView featureTitle;

  private ViewFeatureImageModuleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull WebImageView featureImage,
      @NonNull AppCompatTextView featureTitle) {
    this.rootView = rootView;
    this.container = container;
    this.featureImage = featureImage;
    this.featureTitle = featureTitle;
  }

  @NonNull
  public static ViewFeatureImageModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_feature_image_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeatureImageModuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // container is the root itself. A root that is not a RelativeLayout throws
      // ClassCastException before the children are searched.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.feature_image;
      WebImageView featureImage = ViewBindings.findChildViewById(rootView, R.id.feature_image);
      if (featureImage == null) {
        break missingId;
      }

      id = R.id.feature_title;
      AppCompatTextView featureTitle = ViewBindings.findChildViewById(rootView, R.id.feature_title);
      if (featureTitle == null) {
        break missingId;
      }

      return new ViewFeatureImageModuleBinding((RelativeLayout) rootView, container, featureImage,
          featureTitle);
    }
    // Reached only through a break. id then holds whichever of the two ids failed first, which
    // getResourceName renders as package:id/name text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
