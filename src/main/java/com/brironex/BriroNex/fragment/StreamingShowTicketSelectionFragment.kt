package com.brironex.BriroNex.fragment

import androidx.fragment.app.Fragment

/** Ticket selection for a streamed show; the tour stop list logs under its name. */
class StreamingShowTicketSelectionFragment : Fragment()
