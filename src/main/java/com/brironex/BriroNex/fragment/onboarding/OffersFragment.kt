/*
 * Shows the offers page of onboarding. It inflates the shared onboarding layout and sets its
 * title, subtitle and foreground image from offers resources. No state is kept: all content is set
 * in onViewCreated and rebuilt whenever the view is recreated.
 */
package com.brironex.BriroNex.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.drawable.ScalingUtils
import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.FragmentBase
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.WebImageView

class OffersFragment : FragmentBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragments_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView = view.findViewById<FontTextView>(R.id.title)
        titleTextView.text = getString(R.string.onboarding_offers_title)
        val subtitleTextView = view.findViewById<FontTextView>(R.id.subtitle)
        subtitleTextView.text = getString(R.string.onboarding_offers_subtitle)
        val foregroundImageView = view.findViewById<WebImageView>(R.id.foreground_image)
        // The offers drawable becomes the placeholder of the image hierarchy, and FIT_CENTER fits
        // it inside the view without changing its aspect ratio.
        foregroundImageView.hierarchy.setPlaceholderImage(R.drawable.onboarding_offers_foreground, ScalingUtils.ScaleType.FIT_CENTER)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
