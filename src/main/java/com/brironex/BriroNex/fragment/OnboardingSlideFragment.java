/*
 * Shows one onboarding slide. newInstance copies a slide's resource ids, its three Button objects
 * and its type into an argument Bundle, and onCreateView reads them back to fill the title,
 * subtitle, icon and buttons. A resource id of 0 means "absent", and a null Button hides its view.
 * Clicks pass the button's action to the listener. The listener is kept only in a field and not in
 * the arguments, so a fragment the system recreates from its arguments has no listener until
 * setListener is called again, and clicks are ignored until then.
 */
package com.brironex.BriroNex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brironex.BriroNex.R;
import com.brironex.data.OnboardingSlide;

public class OnboardingSlideFragment extends Fragment {
    /**
     * The Button objects go in as Serializable values, so each must stay Serializable for the
     * Bundle to hold them.
     */
    public static OnboardingSlideFragment newInstance(OnboardingSlide onboardingSlide, Listener listener){
        Bundle args = new Bundle();
        args.putInt("onboarding_title", onboardingSlide.getTitle());
        args.putInt("onboarding_subtitle", onboardingSlide.getSubtitle());
        args.putSerializable("onboarding_primary_button_1",onboardingSlide.getPrimaryButton1());
        args.putSerializable("onboarding_primary_button_2",onboardingSlide.getPrimaryButton2());
        args.putSerializable("onboarding_secondary_button",onboardingSlide.getSecondaryButton());
        args.putInt("onboarding_icon", onboardingSlide.getIcon());
        args.putSerializable("onboarding_type", onboardingSlide.getType());

        OnboardingSlideFragment onboardingSlideFragment = new OnboardingSlideFragment();
        onboardingSlideFragment.setArguments(args);
        onboardingSlideFragment.setListener(listener);
        return onboardingSlideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // A fragment not built through newInstance has no arguments and creates no view.
        if (arguments == null) {
            return null;
        }
        // getInt returns 0 for a missing key, and the zero checks below treat 0 as "not set".
        int title = arguments.getInt("onboarding_title");
        int subtitle = arguments.getInt("onboarding_subtitle");
        int icon = arguments.getInt("onboarding_icon");
        final OnboardingSlide.Button primaryButton1 = (OnboardingSlide.Button) arguments.getSerializable("onboarding_primary_button_1");
        final OnboardingSlide.Button primaryButton2 = (OnboardingSlide.Button) arguments.getSerializable("onboarding_primary_button_2");
        final OnboardingSlide.Button secondaryButton = (OnboardingSlide.Button) arguments.getSerializable("onboarding_secondary_button");

        View v = inflater.inflate(R.layout.fragment_onboarding_slide, container, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvSubtitle = (TextView) v.findViewById(R.id.tv_subtitle);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        View buttonsContainer = v.findViewById(R.id.buttons_container);
        TextView tvPrimaryButton1 = (TextView) v.findViewById(R.id.tv_primary_button_1);
        TextView tvPrimaryButton2 = (TextView) v.findViewById(R.id.tv_primary_button_2);
        TextView tvSecondaryButton = (TextView) v.findViewById(R.id.tv_secondary_button);

        // With a title of 0, the view keeps whatever text the layout gives it.
        if(title != 0) {
            tvTitle.setText(title);
        }

        if(subtitle != 0) {
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(View.VISIBLE);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        // With no icon, visibility is not touched, so the layout's default visibility applies.
        if(icon != 0) {
            ivIcon.setImageResource(icon);
            ivIcon.setVisibility(View.VISIBLE);
        }

        initButton(tvPrimaryButton1, primaryButton1);
        initButton(tvPrimaryButton2, primaryButton2);
        initButton(tvSecondaryButton, secondaryButton);

        // Only the two primary buttons decide whether the container is hidden; a slide with just a
        // secondary button still hides it.
        if(primaryButton1 == null && primaryButton2 == null) {
            buttonsContainer.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Shows the view with the button's text and click action, or hides it when the button is null.
     */
    private void initButton(TextView textView, final OnboardingSlide.Button button){
        if(button != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(button.getText());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so calling setListener after the view is
                    // built still takes effect.
                    if(mListener != null) {
                        mListener.onClickedButton(button.getAction());
                    }
                }
            });
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the ButtonAction of whichever slide button was tapped.
     */
    public interface Listener {
        void onClickedButton(OnboardingSlide.ButtonAction action);
    }


    private Listener mListener;

}
