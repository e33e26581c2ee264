package com.brironex.BriroNex.fragment;

import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.server.ServerResponse;

/**
 * Base of the main tabs' fragments: progress and errors are shown by the host activity.
 */
public class TabFragment extends FragmentBase {
    /** Called when the user selects the tab that is already shown. */
    public void onCurrentTabSelected() {
    }

    /** Loads what the tab shows; also the retry of its error screen. */
    protected void ensureNeededDataLoaded() {
    }

    public void showProgress() {
        if (getActivity() instanceof ActivityBase) {
            ((ActivityBase) getActivity()).showProgress();
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof ActivityBase) {
            ((ActivityBase) getActivity()).hideProgress();
        }
    }

    public void showErrorScreenOrDialog(ServerResponse response) {
        if (getActivity() instanceof ActivityBase) {
            ((ActivityBase) getActivity()).showErrorScreenOrDialog(response, this::ensureNeededDataLoaded, true);
        }
    }
}
