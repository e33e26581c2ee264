/*
 * Describes one banner through its title, action label and category. The manager in the same
 * package sets these through package-private fields. The category picks the icon, and equality
 * also needs the same title and action.
 */
package com.brironex.BriroNex.manager.redbanner;

import com.brironex.BriroNex.R;

public class Banner {

    public enum Type {
        LOTTERY_WINNER(4),
        SPECIAL_OFFERS(3),
        UPCOMING_SHOWS(2),
        INFORMATION(1);

        Type(int priority) {
        }
    }

    String mTitle;
    String mAction;
    Type mType;

    Banner() {
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAction() {
        return mAction;
    }

    /**
     * Maps each category to its own drawable, and subclasses may override this to swap the icon.
     */
    public Integer getIconResId() {
        Integer iconResId;
        switch (mType) {
            case LOTTERY_WINNER:
                iconResId = R.drawable.ic_dice_white;
                break;
            case SPECIAL_OFFERS:
                iconResId = R.drawable.ic_banner_offers;
                break;
            case UPCOMING_SHOWS:
                iconResId = R.drawable.ic_banner_shows;
                break;
            case INFORMATION:
                iconResId = R.drawable.ic_banner_information;
                break;
            default:
                iconResId = null;
                break;
        }
        return iconResId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Banner)) {
            return false;
        }

        Banner other = (Banner)obj;

        // Two banners are equal when type and title match and their actions are either both null
        // or equal strings.
        return mType == other.mType && mTitle.equals(other.mTitle)
                && (mAction == null && other.mAction == null
                || mAction != null && mAction.equals(other.mAction));
    }

    @Override
    public int hashCode() {
        // Uses only the type name, so banners that are equal, and therefore share a type, always
        // share a hash code.
        return mType.name().hashCode();
    }
}
