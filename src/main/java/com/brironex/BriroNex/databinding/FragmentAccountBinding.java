/*
 * Wraps the views of the account screen layout in one object, so callers reach each view through a
 * typed final field instead of repeated lookups. inflate builds the view tree from
 * R.layout.fragment_account and passes its root to bind. bind finds every required child by id,
 * stops at the first one that is absent and throws, and otherwise passes all of them to the
 * constructor. The root must be a FitSystemWindowsContainer; it is stored twice, as rootView and
 * as mainContent. The fields never change after construction, so the object stays tied to that one
 * view tree.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.FitSystemWindowsContainer;

/**
 * Holds references only: it does not create, copy or detach views, so its fields describe
 * whichever tree bind was given and no other.
 */
public final class FragmentAccountBinding {
    /**
     * The top of the tree passed to bind, and the same object as mainContent, since both come from
     * casting that view.
     */
    public final FitSystemWindowsContainer rootView;

    /**
     * Each view field below is set once in the constructor from a view that bind found under the
     * root by its matching id, so none is null when the object is built through bind or inflate.
     */
    @NonNull
    public final AppCompatTextView accountOptOutButton;

    @NonNull
    public final AppCompatTextView addCreditCardButton;

    @NonNull
    public final AppCompatTextView addPhoneButton;

    /**
     * A Compose host inside the view layout; bind only locates it and sets no content on it.
     */
    @NonNull
    public final ComposeView aviosCard;

    @NonNull
    public final LinearLayoutCompat aviosCardWrapper;

    @NonNull
    public final ConstraintLayout ccContainer;

    @NonNull
    public final AppCompatTextView ccRemoveButton;

    @NonNull
    public final AppCompatTextView ccValue;

    /**
     * The only ImageView field; its lookup is typed as ImageView, so the view with id close_button
     * must be an ImageView or a subclass of it.
     */
    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final AppCompatTextView emailEditButton;

    @NonNull
    public final AppCompatTextView emailTitle;

    @NonNull
    public final AppCompatTextView emailValue;

    @NonNull
    public final LinearLayoutCompat layoutContainer;

    @NonNull
    public final AppCompatTextView locationEditButton;

    @NonNull
    public final AppCompatTextView locationValue;

    @NonNull
    public final AppCompatTextView logoutButton;

    /**
     * Not a child lookup: bind fills it with the root itself, so it and rootView always point to
     * the same view.
     */
    @NonNull
    public final FitSystemWindowsContainer mainContent;

    @NonNull
    public final AppCompatTextView nameEditButton;

    @NonNull
    public final AppCompatTextView nameTitle;

    @NonNull
    public final AppCompatTextView nameValue;

    @NonNull
    public final AppCompatTextView notificationsButton;

    @NonNull
    public final LinearLayoutCompat paymentMethodContainer;

    @NonNull
    public final ConstraintLayout phoneContainer;

    @NonNull
    public final AppCompatTextView phoneEditButton;

    @NonNull
    public final AppCompatTextView phoneTitle;

    @NonNull
    public final AppCompatTextView phoneValue;

    @NonNull
    public final LinearLayoutCompat privacyContainer;

    @NonNull
    public final AppCompatTextView privacyPolicyButton;

    @NonNull
    public final AppCompatTextView promotionalEmailsButton;

    @NonNull
    public final AppCompatTextView rateAppButton;

    @NonNull
    public final LinearLayoutCompat rateAppContainer;

    @NonNull
    public final AppCompatTextView requestDeletionButton;

    @NonNull
    public final AppCompatTextView supportButton;

    @NonNull
    public final AppCompatTextView termsButton;

    @NonNull
    public final AppCompatTextView title;

    public FragmentAccountBinding(@NonNull FitSystemWindowsContainer rootView,
                                   @NonNull AppCompatTextView accountOptOutButton,
                                   @NonNull AppCompatTextView addCreditCardButton,
                                   @NonNull AppCompatTextView addPhoneButton, @NonNull ComposeView aviosCard,
                                   @NonNull LinearLayoutCompat aviosCardWrapper,
                                   @NonNull ConstraintLayout ccContainer,
                                   @NonNull AppCompatTextView ccRemoveButton, @NonNull AppCompatTextView ccValue,
                                   @NonNull ImageView closeButton, @NonNull AppCompatTextView emailEditButton,
                                   @NonNull AppCompatTextView emailTitle, @NonNull AppCompatTextView emailValue,
                                   @NonNull LinearLayoutCompat layoutContainer,
                                   @NonNull AppCompatTextView locationEditButton,
                                   @NonNull AppCompatTextView locationValue, @NonNull AppCompatTextView logoutButton,
                                   @NonNull FitSystemWindowsContainer mainContent,
                                   @NonNull AppCompatTextView nameEditButton, @NonNull AppCompatTextView nameTitle,
                                   @NonNull AppCompatTextView nameValue, @NonNull AppCompatTextView notificationsButton,
                                   @NonNull LinearLayoutCompat paymentMethodContainer,
                                   @NonNull ConstraintLayout phoneContainer,
                                   @NonNull AppCompatTextView phoneEditButton, @NonNull AppCompatTextView phoneTitle,
                                   @NonNull AppCompatTextView phoneValue, @NonNull LinearLayoutCompat privacyContainer,
                                   @NonNull AppCompatTextView privacyPolicyButton,
                                   @NonNull AppCompatTextView promotionalEmailsButton,
                                   @NonNull AppCompatTextView rateAppButton,
                                   @NonNull LinearLayoutCompat rateAppContainer,
                                   @NonNull AppCompatTextView requestDeletionButton,
                                   @NonNull AppCompatTextView supportButton, @NonNull AppCompatTextView termsButton,
                                   @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.accountOptOutButton = accountOptOutButton;
        this.addCreditCardButton = addCreditCardButton;
        this.addPhoneButton = addPhoneButton;
        this.aviosCard = aviosCard;
        this.aviosCardWrapper = aviosCardWrapper;
        this.ccContainer = ccContainer;
        this.ccRemoveButton = ccRemoveButton;
        this.ccValue = ccValue;
        this.closeButton = closeButton;
        this.emailEditButton = emailEditButton;
        this.emailTitle = emailTitle;
        this.emailValue = emailValue;
        this.layoutContainer = layoutContainer;
        this.locationEditButton = locationEditButton;
        this.locationValue = locationValue;
        this.logoutButton = logoutButton;
        this.mainContent = mainContent;
        this.nameEditButton = nameEditButton;
        this.nameTitle = nameTitle;
        this.nameValue = nameValue;
        this.notificationsButton = notificationsButton;
        this.paymentMethodContainer = paymentMethodContainer;
        this.phoneContainer = phoneContainer;
        this.phoneEditButton = phoneEditButton;
        this.phoneTitle = phoneTitle;
        this.phoneValue = phoneValue;
        this.privacyContainer = privacyContainer;
        this.privacyPolicyButton = privacyPolicyButton;
        this.promotionalEmailsButton = promotionalEmailsButton;
        this.rateAppButton = rateAppButton;
        this.rateAppContainer = rateAppContainer;
        this.requestDeletionButton = requestDeletionButton;
        this.supportButton = supportButton;
        this.termsButton = termsButton;
        this.title = title;
    }

    /**
     * Returns the view that bind was given, the same object on every call.
     */
    @NonNull
    public FitSystemWindowsContainer getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it in one step; when attachToParent is true, parent must be
     * non-null, because it is used directly to add the new root.
     */
    @NonNull
    public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing false keeps the inflater from attaching the root itself, while parent can still
        // supply layout params for it; with true, inflate would return the parent instead of the
        // inflated root, and bind needs the root.
        View root = inflater.inflate(R.layout.fragment_account, parent, false);
        if (attachToParent) {
            // Attached only after inflation finishes; bind does not depend on whether the root has
            // a parent.
            parent.addView(root);
        }
        // bind throws if the layout lacks any required id, so removing or renaming a view in the
        // layout surfaces as an exception here.
        return bind(root);
    }

    /**
     * Looks up each required view in a fixed order. The first lookup that returns null ends the
     * labeled block, and the id of that view is reported in the exception. For example, if both
     * cc_value and title were missing, the message would name cc_value, because cc_value is looked
     * up earlier.
     */
    @NonNull
    public static FragmentAccountBinding bind(@NonNull View rootView) {
        // Declared outside the block so it still holds the id of the failed lookup after the
        // break; it is overwritten just before each lookup.
        int id;
        // A labeled block used as a forward jump: break missingId skips the return and lands on
        // the error path, so the block can only end normally by returning.
        missingId: {
            // Each id assignment must come before its lookup; otherwise the error path would name
            // the previous view instead of the one that is missing.
            id = R.id.account_opt_out_button;
            // findChildViewById searches beneath rootView and returns null when no view with the
            // id is found. The result takes the type of the local variable, so a view of an
            // unrelated class with this id fails with a ClassCastException rather than a null.
            AppCompatTextView accountOptOutButton = ViewBindings.findChildViewById(rootView, id);
            if (accountOptOutButton == null) {
                break missingId;
            }

            id = R.id.add_credit_card_button;
            AppCompatTextView addCreditCardButton = ViewBindings.findChildViewById(rootView, id);
            if (addCreditCardButton == null) {
                break missingId;
            }

            id = R.id.add_phone_button;
            AppCompatTextView addPhoneButton = ViewBindings.findChildViewById(rootView, id);
            if (addPhoneButton == null) {
                break missingId;
            }

            id = R.id.avios_card;
            ComposeView aviosCard = ViewBindings.findChildViewById(rootView, id);
            if (aviosCard == null) {
                break missingId;
            }

            id = R.id.avios_card_wrapper;
            LinearLayoutCompat aviosCardWrapper = ViewBindings.findChildViewById(rootView, id);
            if (aviosCardWrapper == null) {
                break missingId;
            }

            id = R.id.cc_container;
            ConstraintLayout ccContainer = ViewBindings.findChildViewById(rootView, id);
            if (ccContainer == null) {
                break missingId;
            }

            id = R.id.cc_remove_button;
            AppCompatTextView ccRemoveButton = ViewBindings.findChildViewById(rootView, id);
            if (ccRemoveButton == null) {
                break missingId;
            }

            id = R.id.cc_value;
            AppCompatTextView ccValue = ViewBindings.findChildViewById(rootView, id);
            if (ccValue == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.email_edit_button;
            AppCompatTextView emailEditButton = ViewBindings.findChildViewById(rootView, id);
            if (emailEditButton == null) {
                break missingId;
            }

            id = R.id.email_title;
            AppCompatTextView emailTitle = ViewBindings.findChildViewById(rootView, id);
            if (emailTitle == null) {
                break missingId;
            }

            id = R.id.email_value;
            AppCompatTextView emailValue = ViewBindings.findChildViewById(rootView, id);
            if (emailValue == null) {
                break missingId;
            }

            id = R.id.layout_container;
            LinearLayoutCompat layoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutContainer == null) {
                break missingId;
            }

            id = R.id.location_edit_button;
            AppCompatTextView locationEditButton = ViewBindings.findChildViewById(rootView, id);
            if (locationEditButton == null) {
                break missingId;
            }

            id = R.id.location_value;
            AppCompatTextView locationValue = ViewBindings.findChildViewById(rootView, id);
            if (locationValue == null) {
                break missingId;
            }

            id = R.id.logout_button;
            AppCompatTextView logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            // The root itself is cast here rather than searched for, so no null check applies. A
            // root of another type throws ClassCastException at this point, before the remaining
            // lookups run.
            FitSystemWindowsContainer mainContent = (FitSystemWindowsContainer) rootView;

            id = R.id.name_edit_button;
            AppCompatTextView nameEditButton = ViewBindings.findChildViewById(rootView, id);
            if (nameEditButton == null) {
                break missingId;
            }

            id = R.id.name_title;
            AppCompatTextView nameTitle = ViewBindings.findChildViewById(rootView, id);
            if (nameTitle == null) {
                break missingId;
            }

            id = R.id.name_value;
            AppCompatTextView nameValue = ViewBindings.findChildViewById(rootView, id);
            if (nameValue == null) {
                break missingId;
            }

            id = R.id.notifications_button;
            AppCompatTextView notificationsButton = ViewBindings.findChildViewById(rootView, id);
            if (notificationsButton == null) {
                break missingId;
            }

            id = R.id.payment_method_container;
            LinearLayoutCompat paymentMethodContainer = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodContainer == null) {
                break missingId;
            }

            id = R.id.phone_container;
            ConstraintLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
            if (phoneContainer == null) {
                break missingId;
            }

            id = R.id.phone_edit_button;
            AppCompatTextView phoneEditButton = ViewBindings.findChildViewById(rootView, id);
            if (phoneEditButton == null) {
                break missingId;
            }

            id = R.id.phone_title;
            AppCompatTextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (phoneTitle == null) {
                break missingId;
            }

            id = R.id.phone_value;
            AppCompatTextView phoneValue = ViewBindings.findChildViewById(rootView, id);
            if (phoneValue == null) {
                break missingId;
            }

            id = R.id.privacy_container;
            LinearLayoutCompat privacyContainer = ViewBindings.findChildViewById(rootView, id);
            if (privacyContainer == null) {
                break missingId;
            }

            id = R.id.privacy_policy_button;
            AppCompatTextView privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyButton == null) {
                break missingId;
            }

            id = R.id.promotional_emails_button;
            AppCompatTextView promotionalEmailsButton = ViewBindings.findChildViewById(rootView, id);
            if (promotionalEmailsButton == null) {
                break missingId;
            }

            id = R.id.rate_app_button;
            AppCompatTextView rateAppButton = ViewBindings.findChildViewById(rootView, id);
            if (rateAppButton == null) {
                break missingId;
            }

            id = R.id.rate_app_container;
            LinearLayoutCompat rateAppContainer = ViewBindings.findChildViewById(rootView, id);
            if (rateAppContainer == null) {
                break missingId;
            }

            id = R.id.request_deletion_button;
            AppCompatTextView requestDeletionButton = ViewBindings.findChildViewById(rootView, id);
            if (requestDeletionButton == null) {
                break missingId;
            }

            id = R.id.support_button;
            AppCompatTextView supportButton = ViewBindings.findChildViewById(rootView, id);
            if (supportButton == null) {
                break missingId;
            }

            id = R.id.terms_button;
            AppCompatTextView termsButton = ViewBindings.findChildViewById(rootView, id);
            if (termsButton == null) {
                break missingId;
            }

            // Last required lookup; if several views under the root share an id, the first one the
            // search reaches is the one bound.
            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root is cast again to match the
            // constructor's parameter type, and the argument order must follow the constructor
            // exactly.
            return new FragmentAccountBinding((FitSystemWindowsContainer) rootView, accountOptOutButton,
                    addCreditCardButton, addPhoneButton, aviosCard, aviosCardWrapper, ccContainer, ccRemoveButton,
                    ccValue, closeButton, emailEditButton, emailTitle, emailValue, layoutContainer, locationEditButton,
                    locationValue, logoutButton, mainContent, nameEditButton, nameTitle, nameValue, notificationsButton,
                    paymentMethodContainer, phoneContainer, phoneEditButton, phoneTitle, phoneValue, privacyContainer,
                    privacyPolicyButton, promotionalEmailsButton, rateAppButton, rateAppContainer, requestDeletionButton,
                    supportButton, termsButton, title);
        }
        // getResourceName turns the numeric id into its full resource name, a package-qualified
        // form ending in id/cc_value when cc_value is missing, so the message names the view
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying that name, so the failure appears at bind time
        // rather than later, when a field would be used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
