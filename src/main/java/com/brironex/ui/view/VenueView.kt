/*
 * Shows a theater's name and formatted address and turns the directions button into a link that
 * opens a map app. init inflates the layout and underlines the button; setTheater fills the labels
 * and installs a click listener that builds a geo URI through getMapUri.
 */
package com.brironex.ui.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brironex.BriroNex.R
import com.brironex.data.Theater
import com.brironex.data.formattedAddressString
import com.brironex.data.latLng

class VenueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleInt: Int = 0): ConstraintLayout(context, attrs, defStyleInt) {

    /**
     * Can be called again with another theater; each call overwrites the labels and replaces the
     * click listener.
     */
    fun setTheater(theater: Theater) {

        initTheater(theater)
    }

    private fun initTheater(theater: Theater) {

        val address = theater.address

        val theaterName: TextView = findViewById(R.id.theater_name)
        theaterName.text = theater.name

        val theaterAddress: TextView = findViewById(R.id.theater_address)
        theaterAddress.text = address.formattedAddressString

        val directionsView: FontTextView = findViewById(R.id.directions_button)
        directionsView.setOnClickListener { _ ->
            val mapIntent = Intent(Intent.ACTION_VIEW, getMapUri(theater))
            // Starts the activity only when an installed app can handle the geo URI; otherwise the
            // tap does nothing.
            if (mapIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(mapIntent)
            }
        }
    }

    /**
     * Without coordinates, the point falls back to 0,0 and the query adds the city to the name so
     * the map app can search by text; with coordinates, the query is the name alone. The query
     * text is URI-encoded.
     */
    private fun getMapUri(theater: Theater): Uri {

        val address = theater.address
        val latLng = address.latLng
        val lat = latLng?.latitude ?: 0.0
        val lon = latLng?.longitude ?: 0.0
        val name = theater.name

        return Uri.parse("geo:${lat},${lon}?q=${Uri.encode(if (latLng == null) "$name, ${theater.address.city}" else name)}")
    }

    init {

        inflate(context, R.layout.view_venue, this)

        val directionsView: FontTextView = findViewById(R.id.directions_button)
        directionsView.addUnderline()
    }
}
