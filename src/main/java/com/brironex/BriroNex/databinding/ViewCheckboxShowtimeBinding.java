/*
 * Holds typed references to the checkbox and the four date and time labels of the
 * view_checkbox_showtime layout, whose root is a LinearLayout. inflate builds the layout,
 * optionally adds it to a parent, then hands the root to bind. bind looks each view up by id and
 * passes it to the private constructor.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.FontTextView;

/** Binding for view_checkbox_showtime: the checkbox and the date and time of both parts. */
public final class ViewCheckboxShowtimeBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final CheckBox checkboxView;
  @NonNull public final FontTextView dateLabel;
  @NonNull public final FontTextView timeLabel;
  @NonNull public final FontTextView part2DateLabel;
  @NonNull public final FontTextView part2TimeLabel;

  private ViewCheckboxShowtimeBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxView,
      @NonNull FontTextView dateLabel, @NonNull FontTextView timeLabel,
      @NonNull FontTextView part2DateLabel, @NonNull FontTextView part2TimeLabel) {
    this.rootView = rootView;
    this.checkboxView = checkboxView;
    this.dateLabel = dateLabel;
    this.timeLabel = timeLabel;
    this.part2DateLabel = part2DateLabel;
    this.part2TimeLabel = part2TimeLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToRoot false lets parent supply layout parameters without adding the
   * view; the explicit addView follows only when asked. parent may be null only when
   * attachToParent is false, since addView is called on it otherwise.
   */
  @NonNull
  public static ViewCheckboxShowtimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_checkbox_showtime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view is fetched with findViewById on the root and passed through as returned, in the
   * constructor's parameter order. rootView must be a LinearLayout for the cast.
   */
  @NonNull
  public static ViewCheckboxShowtimeBinding bind(@NonNull View rootView) {
    return new ViewCheckboxShowtimeBinding((LinearLayout) rootView, rootView.findViewById(R.id.checkbox_view),
        rootView.findViewById(R.id.date_label), rootView.findViewById(R.id.time_label),
        rootView.findViewById(R.id.part2_date_label), rootView.findViewById(R.id.part2_time_label));
  }
}
