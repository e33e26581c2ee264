/*
 * Shows the location page of onboarding. It inflates the shared onboarding layout, then fills its
 * title, subtitle and foreground image with location resources. No state is kept: everything is
 * set in onViewCreated, so it is rebuilt each time the view is recreated.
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

class LocationFragment : FragmentBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragments_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView = view.findViewById<FontTextView>(R.id.title)
        titleTextView.text = getString(R.string.onboarding_location_title)
        val subtitleTextView = view.findViewById<FontTextView>(R.id.subtitle)
        subtitleTextView.text = getString(R.string.onboarding_location_subtitle)
        val foregroundImageView = view.findViewById<WebImageView>(R.id.foreground_image)
        // The local drawable is set as the hierarchy's placeholder, and FIT_CENTER scales it to
        // fit inside the view while keeping its aspect ratio.
        foregroundImageView.hierarchy.setPlaceholderImage(
                R.drawable.onboarding_location_foreground, ScalingUtils.ScaleType.FIT_CENTER)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
