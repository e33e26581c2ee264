/*
 * Circular avatar on Fresco that shows a customer's social profile photo, with their initials or a
 * default avatar as the placeholder. setCustomer first sets the placeholder from
 * createInitialsDrawable, then requests a URI from getProfileImageUri sized to the view's width.
 * Before layout the width is 0, so the call defers itself to the next pre-draw pass. Only one
 * deferred call is held, in pendingPreDrawListener, and each new call cancels it.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.brironex.BriroNex.R;
import com.brironex.data.Customer;
import com.brironex.ui.drawable.TextCircleDrawable;
import com.brironex.ui.utils.FontUtils;

public class ProfilePictureView extends SimpleDraweeView {

    /**
     * Non-null only while a deferred setCustomer is waiting for layout.
     */
    private ViewTreeObserver.OnPreDrawListener pendingPreDrawListener;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources());
        // Photos fade in over 300 ms. The placeholder is stretched to fill the view, the photo is
        // center-cropped, and both are clipped to a circle.
        builder.setFadeDuration(300);
        builder.setPlaceholderImage(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_default_avatar, null));
        builder.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        builder.setRoundingParams(RoundingParams.asCircle());
        setHierarchy(builder.build());
    }

    public void setCustomer(final Customer customer, boolean blackBackground) {
        // Dropping the earlier deferred call stops a stale customer from overwriting this one once
        // layout happens.
        if (pendingPreDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(pendingPreDrawListener);
            pendingPreDrawListener = null;
        }
        if (customer == null) {
            getHierarchy().setPlaceholderImage(R.drawable.ic_default_avatar);
            setImageURI((Uri)null);
        }
        else {
            Drawable initialsDrawable = createInitialsDrawable(customer, blackBackground);
            if (initialsDrawable != null) {
                getHierarchy().setPlaceholderImage(initialsDrawable);
            }
            else {
                getHierarchy().setPlaceholderImage(R.drawable.ic_default_avatar);
            }

            final int width = getWidth();
            // The width also serves as the requested height, giving a square image.
            if (width != 0) {
                setImageURI(getProfileImageUri(customer, width));
            }
            else {
                // wait for layout so the image can be requested at the view's width
                pendingPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself and clears the field before calling
                        // setCustomer again, which then sees a nonzero width; if the width is
                        // still 0, that call simply registers a new listener.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        pendingPreDrawListener = null;
                        setCustomer(customer, blackBackground);
                        // Returning true lets the current frame draw.
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(pendingPreDrawListener);
            }
        }
    }

    private Drawable createInitialsDrawable(Customer customer, boolean blackBackground) {
        if (customer == null) {
            return null;
        }
        // Initials are the first character of each name. For example, Ana and Lee give AL, only a
        // last name gives L, and no names give no initials, so the default avatar is used.
        String initials = getFirstLetter(customer.getFirstName()) + getFirstLetter(customer.getLastName());
        if (initials.isEmpty()) {
            return null;
        }

        Typeface typeface = FontUtils.getTypeface(getContext(), FontUtils.Font.WHITNEY_HTF_MEDIUM);
        TextCircleDrawable textCircleDrawable = new TextCircleDrawable(initials);
        textCircleDrawable.setTypeface(typeface);

        if (blackBackground) {
            textCircleDrawable.setTextColor(getResources().getColor(R.color.profile_picture_initials_text_black_background));
            textCircleDrawable.setBackgroundColor(getResources().getColor(R.color.profile_picture_initials_background_black_background));
            // On a black background the circle gets a margin1-wide ring in the text color;
            // otherwise the stroke width is 0, so no ring shows.
            textCircleDrawable.setStroke(getResources().getDimensionPixelOffset(R.dimen.margin1), getResources().getColor(R.color.profile_picture_initials_text_black_background));
        } else {
            textCircleDrawable.setBackgroundColor(getResources().getColor(R.color.profile_picture_initials_background));
            textCircleDrawable.setTextColor(getResources().getColor(R.color.profile_picture_initials_text));
            textCircleDrawable.setStroke(0, getResources().getColor(R.color.profile_picture_initials_background));
        }
        return textCircleDrawable;
    }

    private String getFirstLetter(String string) {
        if (string != null && !string.isEmpty()) {
            return string.substring(0, 1);
        }
        return "";
    }

    @Nullable
    private Uri getProfileImageUri(Customer customer, int width) {

        if (customer == null) {
            return Uri.parse("");
        }

        // A Facebook id takes priority over a Google id. The Graph picture endpoint is asked for a
        // square image, for example width=120&height=120 for a 120 px view.
        if (!TextUtils.isEmpty(customer.getFacebookId())) {
            return Uri.parse("https://graph.facebook.com/" + customer.getFacebookId() + "/picture?width=" + width + "&height=" + width);
        }

        if (!TextUtils.isEmpty(customer.getGoogleId())) {
            // The photo comes from whichever Google account last signed in on the device. The
            // customer's Google id only decides whether to look, and getPhotoUrl may return null.
            GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(getContext());
            if (lastSignedInAccount != null) {
                return lastSignedInAccount.getPhotoUrl();
            }
        }
        return Uri.parse("");
    }
}
