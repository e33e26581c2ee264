package com.brironex.BriroNex.fragment

import androidx.fragment.app.Fragment
import com.brironex.BriroNex.R

/** Ticket selection for a streaming show; TourStopSelectionFragment logs under its name. */
class StreamingShowTicketSelectionFragment : Fragment(R.layout.fragment_streaming_shows_ticket_selection)
