package com.brironex.BriroNex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brironex.BriroNex.R;

/**
 * Covers the launcher until it is ready; the host is told when the splash is laid out and when it
 * has faded away.
 */
public class SplashScreenFragment extends FragmentBase {
    public interface SplashScreenHolder {
        void onSplashScreenViewCreated();
        void onExitAnimationEnd();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof SplashScreenHolder) {
            ((SplashScreenHolder) getActivity()).onSplashScreenViewCreated();
        }
    }

    /** Takes the splash away at once; the exit still ends through animateExit. */
    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    public void animateExit() {
        final View view = getView();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            onExitEnd();
            return;
        }
        view.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            view.setVisibility(View.GONE);
            onExitEnd();
        });
    }

    private void onExitEnd() {
        if (getActivity() instanceof SplashScreenHolder) {
            ((SplashScreenHolder) getActivity()).onExitAnimationEnd();
        }
    }
}
