/*
 * Binds the view_compact_order layout: a LinearLayout root holding the poster header, badge,
 * confirmation number, two right-hand texts, a ShowScore section with its rate button, and a
 * Lottie confetti animation. inflate produces the root, bind casts it and hands it to the
 * constructor, and the constructor resolves each field through find. The first view the
 * constructor fails to find stops binding with an exception naming it.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.brironex.BriroNex.R;
import com.brironex.ui.view.OrderSummaryPosterView;

/** The view_compact_order layout: poster header, badge, confirmation number, two action texts, ShowScore link and confetti. */
public final class ViewCompactOrderBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final TextView badge;
  @NonNull public final LottieAnimationView confettiAnimation;
  @NonNull public final TextView confirmationNumber;
  @NonNull public final OrderSummaryPosterView posterSummaryHeader;
  @NonNull public final TextView rateOnShowscoreButton;
  @NonNull public final TextView rightBottomText;
  @NonNull public final TextView rightTopText;
  @NonNull public final LinearLayout showScoreSection;

  /**
   * Lookups run in field order from badge to showScoreSection, so when several views are absent
   * the exception names the earliest one in this sequence.
   */
  private ViewCompactOrderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    badge = find(rootView, R.id.badge);
    confettiAnimation = find(rootView, R.id.confetti_animation);
    confirmationNumber = find(rootView, R.id.confirmation_number);
    posterSummaryHeader = find(rootView, R.id.poster_summary_header);
    rateOnShowscoreButton = find(rootView, R.id.rate_on_showscore_button);
    rightBottomText = find(rootView, R.id.right_bottom_text);
    rightTopText = find(rootView, R.id.right_top_text);
    showScoreSection = find(rootView, R.id.show_score_section);
  }

  /**
   * T is taken from the assignment target, so a view of another class fails with a
   * ClassCastException at that assignment rather than here. A null lookup throws with the id's
   * resource name.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCompactOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_compact_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCompactOrderBinding bind(@NonNull View rootView) {
    return new ViewCompactOrderBinding((LinearLayout) rootView);
  }
}
