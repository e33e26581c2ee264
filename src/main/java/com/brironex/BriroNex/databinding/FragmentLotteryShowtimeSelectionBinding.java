/*
 * Collects the views of a showtime-selection screen into final fields: back and next buttons, a
 * scroll view, a show-name heading and a LinearLayout for showtime rows. This binding expects a
 * LinearLayout root and casts to it only after the five child lookups succeed. The first ID not
 * found under the root ends the lookup and is reported by resource name in a NullPointerException.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;

public final class FragmentLotteryShowtimeSelectionBinding {
  /**
   * Must be a LinearLayout; the cast during bind throws ClassCastException for any other root
   * type.
   */
  @NonNull public final LinearLayout rootView;

  @NonNull public final ImageView backButton;

  @NonNull public final ActionButton nextButton;

  @NonNull public final NestedScrollView scrollView;

  @NonNull public final AppCompatTextView showName;

  /**
   * Container for showtime rows; this class only stores the reference and adds no children to it.
   */
  @NonNull public final LinearLayout showtimesList;

  public FragmentLotteryShowtimeSelectionBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView backButton,
      @NonNull ActionButton nextButton,
      @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView showName,
      @NonNull LinearLayout showtimesList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.scrollView = scrollView;
    this.showName = showName;
    this.showtimesList = showtimesList;
  }

  @NonNull
  public static FragmentLotteryShowtimeSelectionBinding bind(@NonNull View rootView) {
    // Set before each search, so the throw after the block can name whichever view was absent.
    int id;
    // Any failed lookup breaks out of this block; falling off its end is impossible because it
    // ends in a return.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      ActionButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The scroll view and the list are looked up separately, so both must exist under the root
      // even if one contains the other.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.show_name;
      AppCompatTextView showName = ViewBindings.findChildViewById(rootView, id);
      if (showName == null) {
        break missingId;
      }

      id = R.id.showtimes_list;
      LinearLayout showtimesList = ViewBindings.findChildViewById(rootView, id);
      if (showtimesList == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null.
      return new FragmentLotteryShowtimeSelectionBinding((LinearLayout) rootView, backButton,
          nextButton, scrollView, showName, showtimesList);
    }
    // The name is resolved only on failure, so a successful bind does no resource-name work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
