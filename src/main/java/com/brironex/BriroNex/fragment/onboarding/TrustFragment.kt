/*
 * Shows the trust page of onboarding. It inflates the shared onboarding layout and sets its title,
 * subtitle and foreground image from trust resources. No state is kept: all content is set in
 * onViewCreated, so recreating the view sets it again.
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

class TrustFragment : FragmentBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragments_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView = view.findViewById<FontTextView>(R.id.title)
        titleTextView.text = getString(R.string.onboarding_trust_title)
        val subtitleTextView = view.findViewById<FontTextView>(R.id.subtitle)
        subtitleTextView.text = getString(R.string.onboarding_trust_subtitle)
        val foregroundImageView = view.findViewById<WebImageView>(R.id.foreground_image)
        // The trust drawable is used as the image hierarchy's placeholder, and FIT_CENTER scales
        // it to fit within the view while keeping its aspect ratio.
        foregroundImageView.hierarchy.setPlaceholderImage(
                R.drawable.onboarding_trust_foreground, ScalingUtils.ScaleType.FIT_CENTER)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
