/*
 * Wraps the login and sign-up host sheet, whose layout root is itself a FragmentContainerView.
 * inflate inflates it detached, optionally adds it to the parent, and binds it; bind does no child
 * lookups and reuses the root for both fields.
 */
package com.brironex.BriroNex.databinding;

import timber.log.Timber;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.brironex.BriroNex.R;

public final class FragmentLoginSignupHostSheetBinding {
  @NonNull
  public final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  public FragmentLoginSignupHostSheetBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginSignupHostSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login_signup_host_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null view is logged through Timber and yields null instead of an exception. Otherwise the
   * same view is cast twice, so rootView and fragmentContainer refer to one object, and the cast
   * requires that root to be a FragmentContainerView.
   */
  public static FragmentLoginSignupHostSheetBinding bind(View rootView) {
    if (rootView == null) {
      Timber.e("rootView");
      return null;
    }

    // The root view is itself the fragment container.
    return new FragmentLoginSignupHostSheetBinding((FragmentContainerView) rootView,
        (FragmentContainerView) rootView);
  }
}
