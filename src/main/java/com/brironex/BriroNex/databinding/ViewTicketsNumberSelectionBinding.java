/*
 * Holds typed references to the ticket count controls of view_tickets_number_selection: decrease
 * and increase buttons, the count text and a progress bar. inflate builds the LinearLayout root,
 * optionally attaches it, and passes it to bind. bind gathers the four views by id for the private
 * constructor.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brironex.BriroNex.R;

/** Binding for view_tickets_number_selection: the - and + buttons, the count and its loading spinner. */
public final class ViewTicketsNumberSelectionBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final ImageView decrease;
  @NonNull public final ImageView increase;
  @NonNull public final TextView numberInternal;
  @NonNull public final ProgressBar loadingView;

  private ViewTicketsNumberSelectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView decrease,
      @NonNull ImageView increase, @NonNull TextView numberInternal, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.decrease = decrease;
    this.increase = increase;
    this.numberInternal = numberInternal;
    this.loadingView = loadingView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets attachToRoot false and the view is added by hand afterwards. With
   * attachToParent true, parent must be non-null.
   */
  @NonNull
  public static ViewTicketsNumberSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_tickets_number_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are fetched with findViewById in the constructor's argument order and passed on as
   * returned. The root must be a LinearLayout.
   */
  @NonNull
  public static ViewTicketsNumberSelectionBinding bind(@NonNull View rootView) {
    return new ViewTicketsNumberSelectionBinding((LinearLayout) rootView, rootView.findViewById(R.id.decrease),
        rootView.findViewById(R.id.increase), rootView.findViewById(R.id.number_internal),
        rootView.findViewById(R.id.loading_view));
  }
}
