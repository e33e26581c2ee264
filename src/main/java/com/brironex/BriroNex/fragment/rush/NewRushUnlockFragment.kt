/*
 * Shows the unlock screen for a rush offer. The close button, the three share buttons and the
 * unlock-without-sharing option each forward a tap to the shared viewModel. An optional image is
 * loaded from a URL, and a terms line contains a clickable bold span. newInstance stores the URL
 * in the arguments bundle, and onViewCreated reads it back before it wires up the views and then
 * the terms.
 */
package com.brironex.BriroNex.fragment.rush

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.toSpannableWithBold
import com.brironex.data.social.SocialPlatform
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.LoadingView
import com.brironex.ui.view.WebImageView
import com.brironex.ui.view.setClickableText

class NewRushUnlockFragment : RushFragmentBase(R.layout.fragment_new_rush_unlock) {
    companion object {
        private const val IMAGE_URL_ARG = "imageUrl"

        /**
         * The URL may be null; the bundle still exists, so onViewCreated goes on and hides the
         * image area.
         */
        fun newInstance(imageUrl: String?): NewRushUnlockFragment {
            val args = bundleOf(IMAGE_URL_ARG to imageUrl)
            val fragment = NewRushUnlockFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If there is no arguments bundle, the method returns right after super, so no listeners,
        // image or terms text are set up.
        val arguments = arguments ?: return

        val imageUrl = arguments.getString(IMAGE_URL_ARG)
        configureViews(imageUrl)
        configureTerms()
    }

    private fun configureViews(imageUrl: String?) {

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener { viewModel.onTapBack() }

        requireView().findViewById<ImageView>(R.id.share_facebook_button).setOnClickListener {
            viewModel.onSelectUnlockMethod(SocialPlatform.FACEBOOK)
        }

        requireView().findViewById<ImageView>(R.id.share_twitter_button).setOnClickListener {
            viewModel.onSelectUnlockMethod(SocialPlatform.TWITTER)
        }

        requireView().findViewById<ImageView>(R.id.share_instagram_button).setOnClickListener {
            viewModel.onSelectUnlockMethod(SocialPlatform.INSTAGRAM)
        }

        requireView().findViewById<FontTextView>(R.id.unlock_without_sharing).setOnClickListener {
            // Passing null instead of a platform is how the viewModel is told to unlock without
            // sharing.
            viewModel.onSelectUnlockMethod(null)
        }

        // Load the image from imageUrl if not null
        if (imageUrl != null) {
            // The listener is attached before the spinner is shown and loading starts, so the
            // callback that hides the spinner is already in place when the image arrives.
            requireView().findViewById<WebImageView>(R.id.share_image).setListener(object : WebImageView.Listener {
                override fun onImageLoaded() {
                    requireView().findViewById<LoadingView>(R.id.share_image_loading_view).visibility = View.GONE
                }
            })
            requireView().findViewById<LoadingView>(R.id.share_image_loading_view).visibility = View.VISIBLE
            requireView().findViewById<WebImageView>(R.id.share_image).setImageURI(imageUrl)
        } else {
            // Otherwise, simply hide the loading spinner and the image view
            requireView().findViewById<LoadingView>(R.id.share_image_loading_view).visibility = View.GONE
            requireView().findViewById<WebImageView>(R.id.share_image).visibility = View.GONE
        }
    }

    private fun configureTerms() {
        val mainText = resources.getString(R.string.rush_unlock_see_full_terms)
        val clickableText = resources.getString(R.string.rush_unlock_see_full_terms_clickable_link)
        // The cast requires toSpannableWithBold to return a SpannableString; any other
        // CharSequence type would throw ClassCastException here.
        val spannableString = mainText.toSpannableWithBold(clickableText) as SpannableString
        requireView().findViewById<FontTextView>(R.id.link_to_full_terms_and_conditions_view).text = spannableString
        // setClickableText receives the full text and the clickable part again, along with a flag,
        // the blueberry color and the bold typeface. Its callback forwards taps to
        // viewModel.onTapRushTerms.
        requireView().findViewById<FontTextView>(R.id.link_to_full_terms_and_conditions_view).setClickableText(mainText, clickableText, true, ContextCompat.getColor(requireContext(), R.color.blueberry_100), FontUtils.getTypeface(context, FontUtils.Font.AktivGrotesk_Bold)) {
            viewModel.onTapRushTerms()
        }
    }
}
