/*
 * Hosts a single registration slide and ends with RESULT_OK when the user skips, presses back, or
 * UserManager reports a successful login. Log in and Sign up open RegistrationActivity without
 * finishing this screen, so its login outcome arrives through mUserListener. That listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.factories.OnboardingSlideFactory;
import com.brironex.BriroNex.fragment.OnboardingSlideFragment;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.OnboardingSlide;

public class RegistrationOnboardingSlideActivity extends ActivityBase implements
        OnboardingSlideFragment.Listener {

    UserManager.UserListener mUserListener = new SimpleUserListener() {
        @Override
        public void onUserLogin(boolean isSuccess) {
            // A failed login leaves this screen open so the user can try again or skip.
            if (isSuccess) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_onboarding_slide);
        UserManager.getInstance().addListener(mUserListener);

        OnboardingSlideFragment fragment = OnboardingSlideFragment.newInstance(OnboardingSlideFactory.createInstance(OnboardingSlide.Type.REGISTRATION),
                        this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_current_fragment, fragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(mUserListener);
    }

    @Override
    public void onClickedButton(OnboardingSlide.ButtonAction action) {
        switch (action) {
            case LOG_IN:
                // False opens the log-in screen; true opens sign-up.
                openRegistrationScreen(false);
                break;
            case SIGN_UP:
                openRegistrationScreen(true);
                break;
            case SKIP_REGISTRATION:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void openRegistrationScreen(boolean goToSignUpFragment) {
        Intent intent = RegistrationActivity.newInstance(this,
                AnalyticsFields.Source.ONBOARDING, goToSignUpFragment, false);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back counts as skipping, so the caller gets RESULT_OK rather than a cancel.
        onClickedButton(OnboardingSlide.ButtonAction.SKIP_REGISTRATION);
    }

    @Override
    protected int getEnterAnimationResId() {
        return R.anim.slide_in_bottom;
    }

    @Override
    protected int getExitAnimationResId() {
        return R.anim.slide_out_bottom;
    }
}
