package com.brironex.BriroNex.fragment;

import android.graphics.Rect;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the host passes window insets and back presses to it.
 */
public class FragmentBase extends Fragment {
    /** Implemented by the host activity, told when a fragment's first layout is done. */
    public interface FragmentHolder {
        void onFragmentLayoutFinished();
    }

    /** The window insets, for a fragment that pads its own views; ignored by default. */
    public void fitSystemWindows(Rect insets) {
    }

    /** Returns true when the fragment handled the back press itself. */
    public boolean handleBackPress() {
        return false;
    }
}
