/*
 * Names the ticket selection steps: picking a section and picking price types.
 */
package com.brironex.BriroNex.viewmodel

enum class AttractionTicketSelectionStep {
    SelectSection,
    SelectPriceTypes;
}
