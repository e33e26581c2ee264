package com.brironex.BriroNex.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brironex.BriroNex.activity.ActivityBase;
import com.brironex.server.ServerResponse;

/**
 * Base of the main tabs' fragments: progress and errors are shown by the host activity.
 */
public class TabFragment extends FragmentBase {
    /** The host (e.g. the launcher, to take its splash away) is told once the first layout is done. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.post(() -> {
            if (getActivity() instanceof FragmentHolder) {
                ((FragmentHolder) getActivity()).onFragmentLayoutFinished();
            }
        });
    }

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
