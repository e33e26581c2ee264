/*
 * Shows a registration screen that switches between log-in and sign-up modes and passes each
 * button press to a Listener supplied by the host context. Its arguments bundle is built by
 * newInstance and carries the starting tab, whether the Google buttons appear, and whether the
 * user must tick a terms checkbox. onViewCreated reads these values, crossfades the matching
 * header and button group into view, wires the segmented selector and sets up the terms text. The
 * chosen tab is kept in currentTab and written back into the arguments in onPause, so a rebuilt
 * view starts on it. Sign-up callbacks receive didAcceptTerms, which either follows the checkbox
 * or is fixed to true.
 */
package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brironex.BriroNex.R
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.ActionButton
import com.brironex.ui.view.ClickableText
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.SegmentedSelectorView
import com.brironex.ui.view.setClickableTexts
import java.io.Serializable
import timber.log.Timber

class RegistrationLandingFragment : Fragment() {

    /**
     * Serializable so a value can be stored in the arguments bundle with putSerializable. The
     * declaration order is also the order of the selector segments, since indices are mapped
     * through Tab.values().
     */
    enum class Tab: Serializable {
        LOG_IN,
        SIGN_UP
    }
    /**
     * Null until the user picks a segment, because switchToTab in onViewCreated does not set it.
     */
    private var currentTab: Tab? = null
    private var listener: Listener? = null
    /**
     * Passed to both sign-up callbacks. It becomes true outright when no checkbox is shown;
     * otherwise it follows the checkbox state.
     */
    private var didAcceptTerms = false

    /**
     * Maps a tab to its segment label. It is applied over Tab.values(), so the labels line up with
     * the indices the selector reports back.
     */
    private fun getButtonTitle(tab: Tab): String {
        return getString(when (tab) {
            Tab.LOG_IN -> {
                R.string.registration_log_in_button
            }
            Tab.SIGN_UP -> {
                R.string.registration_sign_up_button
            }
        })
    }

    interface Listener {
        fun onClickClose()
        fun onClickLogInWithEmail()
        fun onClickLogInWithGoogle()
        fun onClickLogInWithFacebook()

        fun onClickTermsOfUse()
        fun onClickPrivacyPolicy()

        fun onClickSignUpWithEmail(didAcceptTerms: Boolean)
        fun onClickSignUpWithGoogle(didAcceptTerms: Boolean)
        fun onChangeToTab(tab: Tab)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_registration_landing, container, false)
    }

    /**
     * Only a host Context that implements Listener receives events. Otherwise the error is logged
     * and every listener?. call becomes a no-op.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            Timber.tag(RegistrationLandingFragment::class.java.simpleName).e("In order to listen to click events, $context must implement Listener")
        }
    }

    /**
     * Writes the last selected tab into the arguments bundle, so onViewCreated reads it as the
     * initial tab when the view is recreated. If no segment was ever picked, the bundle keeps the
     * value given to newInstance.
     */
    override fun onPause() {
        super.onPause()
        currentTab?.let {
            arguments?.putSerializable(INITIAL_TAB_KEY, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.header_background).clipToOutline = true

        // Falls back to LOG_IN when the arguments are missing or do not hold a Tab.
        val initialTab = arguments?.getSerializable(INITIAL_TAB_KEY) as? Tab ?: Tab.LOG_IN
        // With animate = false the fade duration is 0, so the correct header and buttons appear at
        // once on the first layout.
        switchToTab(initialTab, animate = false)
        requireView().findViewById<SegmentedSelectorView>(R.id.login_signup_switch).configure(
            items = Tab.values().map(this@RegistrationLandingFragment::getButtonTitle),
            preselectItemAtIndex = Tab.values().indexOf(initialTab),
        ) { selectedIndex ->
            val clickedTab = Tab.values()[selectedIndex]
            // Ignores taps on the segment already recorded, so no repeated crossfade or
            // onChangeToTab call happens.
            if (clickedTab != currentTab) {
                switchToTab(Tab.values()[selectedIndex], true)
                listener?.onChangeToTab(clickedTab)
                currentTab = clickedTab
            }
        }

        // Read from SHOW_GOOGLE_KEY. It controls the visibility of both Google buttons here, and
        // whether the Google option is named in the sign-up disclaimer.
        val hasFacebookLogin = arguments?.getBoolean(SHOW_GOOGLE_KEY, false) ?: false
        requireView().findViewById<ActionButton>(R.id.google_log_in_button).visibility = if (hasFacebookLogin) View.VISIBLE else View.GONE
        requireView().findViewById<ActionButton>(R.id.google_sign_up_button).visibility = if (hasFacebookLogin) View.VISIBLE else View.GONE

        val mustAgreeToTerms = arguments?.getBoolean(MUST_AGREE_TO_TERMS_KEY, false) ?: false
        configureTermsViews(mustAgreeToTerms, hasFacebookLogin)
        configureClickListeners()
    }

    /**
     * Headers use hideFadeOut = false, so the outgoing header stays VISIBLE at alpha 0 and keeps
     * its layout space. Button containers are set to GONE after fading out, so only one button
     * group takes space and receives clicks.
     */
    private fun switchToTab(tab: Tab, animate: Boolean) {
        val isSignUp = tab == Tab.SIGN_UP

        crossfadeViews(
            requireView().findViewById(if (isSignUp) R.id.sign_up_header else R.id.log_in_header),
            requireView().findViewById(if (isSignUp) R.id.log_in_header else R.id.sign_up_header),
            animate,
            hideFadeOut = false,
        )

        crossfadeViews(
            requireView().findViewById(if (isSignUp) R.id.sign_up_buttons_container else R.id.log_in_buttons_container),
            requireView().findViewById(if (isSignUp) R.id.log_in_buttons_container else R.id.sign_up_buttons_container),
            animate,
            hideFadeOut = true,
        )
    }

    /**
     * fadeIn is reset to alpha 0 before animating to 1, so every fade starts from fully
     * transparent. With animate false the duration is 0 and both views reach their end states
     * right away. The GONE step runs in withEndAction, so it happens only after the fade-out
     * finishes.
     */
    private fun crossfadeViews(fadeIn: View, fadeOut: View, animate: Boolean, hideFadeOut: Boolean) {
        val duration = if (animate) 200L else 0L

        fadeIn.alpha = 0f
        fadeIn.visibility = View.VISIBLE
        fadeIn.animate()
            .alpha(1f)
            .setDuration(duration)
            .start()

        fadeOut.animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                if (hideFadeOut) {
                    fadeOut.visibility = View.GONE
                }
            }
            .start()
    }

    private fun configureClickListeners() {
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            listener?.onClickClose()
        }
        requireView().findViewById<ActionButton>(R.id.google_sign_up_button).setOnClickListener {
            listener?.onClickSignUpWithGoogle(didAcceptTerms)
        }
        requireView().findViewById<ActionButton>(R.id.email_sign_up_button).setOnClickListener {
            listener?.onClickSignUpWithEmail(didAcceptTerms)
        }
        requireView().findViewById<ActionButton>(R.id.google_log_in_button).setOnClickListener {
            listener?.onClickLogInWithGoogle()
        }
        requireView().findViewById<ActionButton>(R.id.email_log_in_button).setOnClickListener {
            listener?.onClickLogInWithEmail()
        }
        requireView().findViewById<ActionButton>(R.id.facebook_log_in_button).setOnClickListener {
            listener?.onClickLogInWithFacebook()
        }
    }

    /**
     * Exactly one of the checkbox container and the plain disclaimer is visible. In both cases,
     * the terms-of-use and privacy-policy strings inside the text become links that call the
     * listener.
     */
    private fun configureTermsViews(mustAgreeToTerms: Boolean, hasFacebookLogin: Boolean) {
        val termsOfUse = getString(R.string.registration_terms_of_use)
        val privacyPolicy = getString(R.string.registration_privacy_policy)

        val typeface = FontUtils.getTypeface(requireContext(), FontUtils.Font.AktivGrotesk_Medium)
        val primaryColor = ContextCompat.getColor(requireContext(), R.color.blueberry_100)

        requireView().findViewById<LinearLayout>(R.id.terms_checkbox_container)
            .setVisibility(if (mustAgreeToTerms) View.VISIBLE else View.GONE)

        val disclaimerTextView =  requireView().findViewById<FontTextView>(R.id.terms_disclaimer)
        disclaimerTextView
            .setVisibility(if (!mustAgreeToTerms) View.VISIBLE else View.GONE)

        val clickableTexts = listOf(
            ClickableText(termsOfUse) {
                listener?.onClickTermsOfUse()
            },
            ClickableText(privacyPolicy) {
                listener?.onClickPrivacyPolicy()
            },
        )
        if (mustAgreeToTerms) {
            val termsText = requireView().findViewById<FontTextView>(R.id.terms_checkbox_text)
            val termsDisclaimer = getString(R.string.registration_agreement_text)
            termsText.setClickableTexts(termsDisclaimer, clickableTexts, true, primaryColor, typeface)
            requireView().findViewById<CheckBox>(R.id.terms_checkbox).setOnCheckedChangeListener { _, isChecked ->
                didAcceptTerms = isChecked
            }
        } else {
            // When there is no checkbox, showing the disclaimer counts as acceptance, so the
            // sign-up callbacks receive true.
            didAcceptTerms = true

            // Builds the button names quoted in the disclaimer. When Google is shown, the email
            // and Google labels are joined with the default ", " separator; otherwise only the
            // email label is used.
            val ctaButtons = listOfNotNull(
                R.string.registration_sign_up_with_email,
                if (hasFacebookLogin) R.string.registration_sign_up_with_google else null,
            ).joinToString { getString(it) }
            val disclaimer = getString(R.string.registration_sign_up_disclaimer, ctaButtons)
            disclaimerTextView.setClickableTexts(disclaimer, clickableTexts, true, primaryColor, typeface)
        }
    }

    companion object {
        private const val INITIAL_TAB_KEY = "initial_tab"
        private const val SHOW_GOOGLE_KEY = "show_google"
        private const val MUST_AGREE_TO_TERMS_KEY = "must_agree_to_terms"

        /**
         * Packs the three options into the arguments bundle, which is kept when the fragment is
         * recreated. The Tab is stored as a Serializable.
         */
        fun newInstance(initialTab: Tab, showGoogle: Boolean, mustAgreeToTerms: Boolean): RegistrationLandingFragment {
            return RegistrationLandingFragment().also {
                it.arguments = bundleOf(
                    INITIAL_TAB_KEY to initialTab,
                    SHOW_GOOGLE_KEY to showGoogle,
                    MUST_AGREE_TO_TERMS_KEY to mustAgreeToTerms,
                )
            }
        }
    }
}
