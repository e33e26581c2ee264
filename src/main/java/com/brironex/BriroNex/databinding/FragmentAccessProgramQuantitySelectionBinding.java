/*
 * Gives typed access to the six required children of a quantity-selection screen whose root is a
 * ConstraintLayout. bind walks the children in a fixed sequence, each lookup nested inside the
 * success of the previous one, so the binding is built only when every view exists. The first
 * missing ID ends the walk and is reported in a NullPointerException. Callers supply an already
 * inflated root to bind; the class has no inflate method of its own.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.QuickQuantitySelectorView;
import com.brironex.ui.view.countdown.RushUnlockConfirmationTextView;

public final class FragmentAccessProgramQuantitySelectionBinding {
    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final AppCompatTextView headerView;

    @NonNull
    public final AppCompatTextView learnMoreButton;

    @NonNull
    public final QuickQuantitySelectorView quantitySelectorView;

    @NonNull
    public final AppCompatTextView showNameAndDateView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RushUnlockConfirmationTextView unlockConfirmationView;

    public FragmentAccessProgramQuantitySelectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView closeButton, @NonNull AppCompatTextView headerView,
            @NonNull AppCompatTextView learnMoreButton, @NonNull QuickQuantitySelectorView quantitySelectorView,
            @NonNull AppCompatTextView showNameAndDateView,
            @NonNull RushUnlockConfirmationTextView unlockConfirmationView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.headerView = headerView;
        this.learnMoreButton = learnMoreButton;
        this.quantitySelectorView = quantitySelectorView;
        this.showNameAndDateView = showNameAndDateView;
        this.unlockConfirmationView = unlockConfirmationView;
    }

    @androidx.annotation.NonNull
    public static FragmentAccessProgramQuantitySelectionBinding bind(@androidx.annotation.NonNull View rootView) {
        // Updated before every lookup so that, when the chain stops, it holds the ID that failed;
        // for example, if header_view is absent the message names header_view even though
        // close_button was found.
        int id;
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton != null) {
                id = R.id.header_view;
                AppCompatTextView headerView = ViewBindings.findChildViewById(rootView, id);
                if (headerView != null) {
                    id = R.id.learn_more_button;
                    AppCompatTextView learnMoreButton = ViewBindings.findChildViewById(rootView, id);
                    if (learnMoreButton != null) {
                        id = R.id.quantity_selector_view;
                        QuickQuantitySelectorView quantitySelectorView = ViewBindings.findChildViewById(rootView, id);
                        if (quantitySelectorView != null) {
                            id = R.id.show_name_and_date_view;
                            AppCompatTextView showNameAndDateView = ViewBindings.findChildViewById(rootView, id);
                            if (showNameAndDateView != null) {
                                id = R.id.unlock_confirmation_view;
                                RushUnlockConfirmationTextView unlockConfirmationView = ViewBindings.findChildViewById(rootView, id);
                                if (unlockConfirmationView != null) {
                                    // The root is cast to ConstraintLayout unchecked; a
                                    // differently typed root raises ClassCastException only after
                                    // all six lookups succeed.
                                    return new FragmentAccessProgramQuantitySelectionBinding((ConstraintLayout) rootView, closeButton, headerView, learnMoreButton, quantitySelectorView, showNameAndDateView, unlockConfirmationView);
                                }
                            }
                        }
                    }
                }
            }
            // Reached whenever any lookup returned null; breaking out of the labelled block skips
            // to the error path below.
            break missingId;
        }
        // getResourceName yields the package-qualified name of the failed ID, which becomes part
        // of the exception message.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
