/*
 * Maps each onboarding slide type to a ready-made OnboardingSlide with its title, icon and any
 * subtitle or buttons, all given as resource ids. createInstance dispatches on the type to one
 * private builder per case and returns null for any type it does not list. The tickets, calendar
 * and rush-lottery slides carry only a title, subtitle and icon. The location slides and the
 * registration slide carry no subtitle; instead they attach buttons, each pairing a ButtonAction
 * with its label.
 */
package com.brironex.BriroNex.factories;

import com.brironex.BriroNex.R;
import com.brironex.data.OnboardingSlide;

public class OnboardingSlideFactory {
    public static OnboardingSlide createInstance(OnboardingSlide.Type type) {
        switch (type) {
            case TICKETS: return tickets();
            case CALENDAR: return calendar();
            case RUSH_LOTTERY: return rushLottery();
            case LOCATION: return location();
            case LOCATION_ALREADY_GRANTED: return locationAlreadyGranted();
            case REGISTRATION: return registration();
            // Callers must handle null for any type added to the enum but not listed here.
            default: return null;
        }
    }

    private static OnboardingSlide tickets() {
        OnboardingSlide slide = new OnboardingSlide();
        slide.setType(OnboardingSlide.Type.TICKETS);
        slide.setTitle(R.string.onboarding_tickets_title);
        slide.setSubtitle(R.string.onboarding_tickets_subtitle);
        slide.setIcon(R.drawable.ic_color_tickets);
        return slide;
    }

    private static OnboardingSlide calendar() {
        OnboardingSlide slide = new OnboardingSlide();
        slide.setType(OnboardingSlide.Type.CALENDAR);
        slide.setTitle(R.string.onboarding_calendar_title);
        slide.setSubtitle(R.string.onboarding_calendar_subtitle);
        slide.setIcon(R.drawable.ic_color_calendar);
        return slide;
    }

    private static OnboardingSlide rushLottery() {
        OnboardingSlide slide = new OnboardingSlide();
        slide.setType(OnboardingSlide.Type.RUSH_LOTTERY);
        slide.setTitle(R.string.onboarding_rush_lottery_title);
        slide.setSubtitle(R.string.onboarding_rush_lottery_subtitle);
        slide.setIcon(R.drawable.ic_color_masks);
        return slide;
    }

    private static OnboardingSlide location() {
        OnboardingSlide slide = new OnboardingSlide();
        slide.setType(OnboardingSlide.Type.LOCATION);
        slide.setTitle(R.string.onboarding_location_title);
        // Primary enables location; the secondary lets the user choose a location by hand instead.
        slide.setPrimaryButton1(new OnboardingSlide.Button(
                OnboardingSlide.ButtonAction.ENABLE_LOCATION,
                R.string.onboarding_location_primary_button));
        slide.setSecondaryButton(new OnboardingSlide.Button(
                OnboardingSlide.ButtonAction.SELECT_LOCATION_MANUALLY,
                R.string.onboarding_location_secondary_button));
        slide.setIcon(R.drawable.ic_color_map);
        return slide;
    }

    /**
     * Same title, icon and ENABLE_LOCATION action as location(), but with a different label and no
     * secondary button, so only one choice is offered.
     */
    private static OnboardingSlide locationAlreadyGranted() {
        OnboardingSlide slide = new OnboardingSlide();
        slide.setType(OnboardingSlide.Type.LOCATION_ALREADY_GRANTED);
        slide.setTitle(R.string.onboarding_location_title);
        slide.setPrimaryButton1(new OnboardingSlide.Button(
                OnboardingSlide.ButtonAction.ENABLE_LOCATION,
                R.string.onboarding_location_already_granted_primary_button));
        slide.setIcon(R.drawable.ic_color_map);
        return slide;
    }

    private static OnboardingSlide registration() {
        OnboardingSlide slide = new OnboardingSlide();
        slide.setType(OnboardingSlide.Type.REGISTRATION);
        slide.setTitle(R.string.onboarding_registration_title);
        // The only slide with two primary buttons, log in and sign up, plus a secondary button to
        // skip registration.
        slide.setPrimaryButton1(new OnboardingSlide.Button(OnboardingSlide.ButtonAction.LOG_IN, R.string.onboarding_registration_primary_button_1));
        slide.setPrimaryButton2(new OnboardingSlide.Button(OnboardingSlide.ButtonAction.SIGN_UP, R.string.onboarding_registration_primary_button_2));
        slide.setSecondaryButton(new OnboardingSlide.Button(OnboardingSlide.ButtonAction.SKIP_REGISTRATION, R.string.onboarding_registration_secondary_button));
        slide.setIcon(R.drawable.ic_color_masks_no_badge);
        return slide;
    }
}
