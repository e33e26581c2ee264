/*
 * Lays out venue details in a column. The address, when present, is tappable text that calls
 * onMapClick. Each extra info entry follows as a bold title over its text, and a directions text
 * button that calls onGetDirectionsClick always closes the column.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.google.android.gms.maps.model.LatLng

data class VenueExtraInfoDisplay(val title: String, val text: String)

/**
 * With a null address the tappable map text disappears, leaving the directions button as the only
 * action.
 */
data class VenueMapViewDisplay(val address: String?, val coordinates: LatLng?, val extraInfo: List<VenueExtraInfoDisplay>)

/** The venue's address (tapping it opens the map), its extra info rows and a directions button. */
@Composable
fun VenueMapView(
    venueMapViewDisplay: VenueMapViewDisplay,
    onGetDirectionsClick: () -> Unit,
    onMapClick: () -> Unit,
) {
    Column {
        venueMapViewDisplay.address?.let { Text(text = it, modifier = Modifier.clickable(onClick = onMapClick)) }
        venueMapViewDisplay.extraInfo.forEach {
            // The 8 dp top padding separates each entry from the text before it.
            Text(text = it.title, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
            Text(text = it.text)
        }
        TextButton(onClick = onGetDirectionsClick) { Text(stringResource(R.string.cross_app_get_directions)) }
    }
}
