/*
 * A mutable holder for one onboarding slide. Its int fields hold resource ids for the title,
 * subtitle, icon and button text, and OnboardingSlideFragment treats 0 as "none". The slide class
 * itself is not Serializable, so it is passed field by field. Only its Button values
 * (Serializable) and enums go into a Bundle.
 */
package com.brironex.data;

import java.io.Serializable;

public class OnboardingSlide {
    private Type mType;
    private int mTitle;
    private int mSubtitle;
    private Button mPrimaryButton1;
    private Button mPrimaryButton2;
    private Button mSecondaryButton;
    /**
     * Drawable resource id; 0 leaves the icon view as the layout sets it.
     */
    private int mIcon;

    public Type getType() {
        return mType;
    }

    public int getTitle() {
        return mTitle;
    }

    public int getSubtitle() {
        return mSubtitle;
    }

    public Button getPrimaryButton1() {
        return mPrimaryButton1;
    }

    public Button getPrimaryButton2() {
        return mPrimaryButton2;
    }

    public Button getSecondaryButton() {
        return mSecondaryButton;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    public void setTitle(int mTitle) {
        this.mTitle = mTitle;
    }

    public void setSubtitle(int mSubtitle) {
        this.mSubtitle = mSubtitle;
    }

    public void setPrimaryButton1(Button mPrimaryButton1) {
        this.mPrimaryButton1 = mPrimaryButton1;
    }

    public void setPrimaryButton2(Button mPrimaryButton2) {
        this.mPrimaryButton2 = mPrimaryButton2;
    }

    public void setSecondaryButton(Button mSecondaryButton) {
        this.mSecondaryButton = mSecondaryButton;
    }

    public void setIcon(int mIcon) {
        this.mIcon = mIcon;
    }

    /**
     * An immutable pair of a click action and a string resource id for the label. It is
     * Serializable so it can be stored in fragment arguments.
     */
    public static class Button implements Serializable {
        private ButtonAction mAction;
        private int mText;

        public Button(ButtonAction action, int text) {
            mAction = action;
            mText = text;
        }

        public ButtonAction getAction() {
            return mAction;
        }

        public int getText() {
            return mText;
        }
    }


    /**
     * The kind of slide; the fragment stores it in its arguments but does not use it to build the
     * view.
     */
    public enum Type {
        TICKETS,
        CALENDAR,
        RUSH_LOTTERY,
        LOCATION,
        LOCATION_ALREADY_GRANTED,
        REGISTRATION,
    }

    /**
     * The action handed to OnboardingSlideFragment.Listener when a button bound to it is tapped.
     */
    public enum ButtonAction {
        ENABLE_LOCATION,
        SELECT_LOCATION_MANUALLY,
        LOG_IN,
        SIGN_UP,
        SKIP_REGISTRATION,
    }
}
