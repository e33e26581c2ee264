/*
 * Extension functions and properties that turn an Order (and in places an UpcomingOrder or
 * LineItem) into receipt rows, redemption counts, invite buttons, transfer cards and yes/no flags
 * for an order screen. Receipt building runs from getReceiptLineItems, which adds fixed rows and
 * takes the ticket rows from getItemizedReceiptRows. The flags build on each other:
 * shouldBlockBarcodeScreenshots defers to shouldShowBarcodeAnimation, which combines
 * supportsBarcodes, isDatedAttractionToday and isShowDateMoreThanTwoHoursAway, and
 * hasSingleBarcode gates both redemption counts and the invite section. No state is kept between
 * calls; time-based flags read the clock again on every access.
 */
package com.brironex.BriroNex.extensions

import android.content.Context
import android.text.SpannableStringBuilder
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.BriroNex.utils.log.TTLogger
import com.brironex.BriroNex.viewmodel.UpcomingOrder
import com.brironex.data.Barcode
import com.brironex.data.DoorsOpen
import com.brironex.data.InviteStatus
import com.brironex.data.Order
import com.brironex.data.OrderStatus
import com.brironex.data.OrderTransferStatus
import com.brironex.data.ProductType
import com.brironex.data.RedemptionStatus
import com.brironex.data.Ticket
import com.brironex.data.TicketProtectionRedemptionStatus
import com.brironex.data.TicketType
import com.brironex.data.fullName
import com.brironex.data.hold.AdmissionType
import com.brironex.data.hold.DeliveryMethod
import com.brironex.ui.compose.components.GhostPatronButtonViewDisplay
import com.brironex.ui.compose.components.GhostPatronButtonViewType
import com.brironex.ui.compose.components.TitleSubtitleButtonCardDisplay
import com.brironex.ui.utils.CalendarUtils
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The order of the add calls is the display order: name, confirmation number, optional purchase
 * date, optional payment, grouped ticket rows, optional sales tax, price items, then the bold
 * total.
 */
fun Order.getReceiptLineItems(context: Context): List<LineItem> = buildList {
    add(LineItem(context.getString(R.string.confirmation_name), pickupName))
    add(LineItem(context.getString(R.string.confirmation_confirmation), confirmationNumber))
    purchaseDatetime?.let { raw ->
        add(
            LineItem(
                key = context.getString(R.string.receipt_purchase_date_label),
                value = CalendarUtils.getDateAndYearString(raw, true, false, true),
            )
        )
    }
    // The payment row needs both a card brand and last four digits; if either is empty the row is
    // left out, and it shows the brand, four middle dots, then the last four.
    paymentMethod?.takeIf { it.lastFourDigits.isNotEmpty() && it.cardBrand.isNotEmpty() }?.let { payment ->
        add(
            LineItem(
                key = context.getString(R.string.receipt_payment),
                value = "${payment.cardBrand} \u00b7\u00b7\u00b7\u00b7 ${payment.lastFourDigits}",
                trailingIcon = payment.cardBrand.toCardBrandIcon(),
            )
        )
    }
    addAll(getItemizedReceiptRows(context))
    // Null or zero tax adds no row; only a value strictly above 0 is shown.
    totalSalesTaxAmount?.takeIf { it.value > 0f }?.let { tax ->
        add(
            LineItem(
                key = context.getString(R.string.receipt_sales_tax_label),
                value = tax.getFormattedStringWithDecimal(),
                helperText = context.getString(R.string.receipt_sales_tax_footnote),
            )
        )
    }
    priceItems.forEach { item ->
        add(
            LineItem(
                key = item.title,
                value = item.priceInfoWithoutTotal,
                displaySubtext = item.displaySubtext,
            )
        )
    }
    total?.let { total ->
        add(
            LineItem(
                key = context.getString(R.string.checkout_order_total),
                value = total.getFormattedStringWithDecimal(),
                isBold = true,
            )
        )
    }
}

/**
 * Returns null unless every ticket shares one barcode and none is NOT_TRACKED. Tickets whose type
 * is not in ticketTypes are ignored, so if none match the result is an empty list, not null. For
 * example three "Adult" tickets, two NOT_REDEEMED and one redeemed, give remaining 2 of total 3.
 */
fun Order.computeRedemptionCounts(ticketTypes: List<TicketType>): List<RedemptionCount>? {
    if (!hasSingleBarcode) return null
    if (tickets.any { t -> t.redemptionStatus == RedemptionStatus.NOT_TRACKED }) return null
    val tix = tickets.filter { t -> ticketTypes.contains(t.ticketType) }
    val byBucket = linkedMapOf<String, MutableList<Ticket>>()
    tix.forEach { t ->
        val bucket = t.displayName?.takeIfNotBlank() ?: t.ticketType.name
        byBucket.getOrPut(bucket) { mutableListOf() }.add(t)
    }
    return byBucket.map { (bucket, ts) ->
        RedemptionCount(
            alias = bucket,
            remainingRedemptions = ts.count { it.redemptionStatus == RedemptionStatus.NOT_REDEEMED },
            totalRedemptions = ts.size,
        )
    }
}

/**
 * Without a crossedOutValue the plain displayPrice is returned; otherwise the struck price, a
 * space, then displayPrice.
 */
fun LineItem.buildValueText(context: Context): CharSequence {
    val struck = crossedOutValue ?: return displayPrice
    return SpannableStringBuilder()
        .append(struck.toStruckThroughPrice(context))
        .append(" ")
        .append(displayPrice)
}

/**
 * Tickets are merged into one row per key, and a row's text comes from the first ticket that
 * created its group. Two tickets in section A row 5 at the same price, tax flag, fees and face
 * value give one row with both seat names; change the fees on one and they split into two rows.
 */
fun Order.getItemizedReceiptRows(context: Context): List<LineItem> {
    val groups = linkedMapOf<String, TicketRowGroup>()

    tickets.forEach { ticket ->
        val price = ticket.salePrice ?: return@forEach // tickets with no salePrice are not rendered
        val sectionName = ticket.sectionName.orEmpty()
        val rowName = ticket.rowName.orEmpty()
        val ticketDisplayName = ticket.displayName.orEmpty()
        // A missing tax amount counts as 0, so such tickets group with untaxed ones.
        val hasSalesTax = (ticket.salesTaxAmount?.value ?: 0f) > 0f
        val totalFees = ticket.totalFees?.value
        val faceValue = ticket.faceValue?.value

        // Tickets with the same section, row (or display name), price, tax and fees share one row
        val key = if (rowName.isNotEmpty()) {
            "$sectionName|$rowName|${price.value}|${price.currency}|$hasSalesTax|$totalFees|$faceValue"
        } else {
            "$sectionName|$ticketDisplayName|${price.value}|${price.currency}|$hasSalesTax|$totalFees|$faceValue"
        }

        val existing = groups[key]
        if (existing != null) {
            // Later tickets only add their seat name; a null seat becomes an empty string and
            // repeats are kept.
            existing.seats.add(ticket.seatName.orEmpty())
        } else {
            val displayName = ticket.displayName?.takeIfNotBlank() ?: sectionName
            val priceStr = price.displayString
            // Fees show only when above 0, and face value only when it exceeds the sale price.
            val totalFeesStr = ticket.totalFees?.takeIf { it.value > 0f }?.displayString
            val faceValueStr = ticket.faceValue
                ?.takeIf { it.value > price.value }
                ?.displayString?.takeIfNotBlank()
            groups[key] = TicketRowGroup(
                rowName,
                sectionName,
                displayName,
                priceStr,
                hasSalesTax,
                totalFeesStr,
                faceValueStr,
                mutableListOf(ticket.seatName.orEmpty()),
            )
        }
    }

    // Groups come out in the order their first ticket appeared.
    return groups.values.map { it.toLineItem(context) }
}

/**
 * True only when the show is today and not yet past; both checks use the device clock at the
 * moment of reading.
 */
val Order.isTodayBeforeShowtime: Boolean get() {
    val today = Calendar.getInstance()
    return today.isSameDayAs(showDateTime) && !showDateTime.isInPast()
}

/**
 * Open-admission orders and gift cards carry no date or time to show.
 */
val Order.hasDateOrTime: Boolean get() =
    admissionType != AdmissionType.OPEN && productType != ProductType.GIFT_CARD

val Order.isStillHeldByCustomer: Boolean get() =
    status != OrderStatus.REFUNDED &&
        status != OrderStatus.VOUCHER_ISSUED &&
        !wasTransferredOut

val UpcomingOrder.hasDateOrTime: Boolean get() =
    admissionType != AdmissionType.OPEN && productType != ProductType.GIFT_CARD

/**
 * Either any ticket barcode or a non-empty PDF URL counts as available.
 */
val Order.areTicketsAvailable: Boolean get() =
    barcodes.isNotEmpty() || !pdfUrlString.isNullOrEmpty()

val Order.shouldShowConfirmationNumberAndReceipt: Boolean get() = !isAssignedCustomer && confirmationNumber.isNotEmpty()

val Order.shouldShowClaimTicketProtectionButton: Boolean get() = !isAssignedCustomer && ticketProtection != null && tpRedemptionStatus == TicketProtectionRedemptionStatus.ELIGIBLE

val Order.shouldShowEmailConfirmationText: Boolean get() = !isAssignedCustomer && !areTicketsAvailable

/**
 * Today's title, or the buyer's own view, uses the product type's title; an assigned customer on
 * another day gets a title built from pickupName and the show name.
 */
fun Order.getConfirmationTitle(isToday: Boolean, context: Context): String {
    return if (isToday || !isAssignedCustomer) {
        context.getString(productType.getOrderConfirmationTitle(isToday))
    } else {
        context.getString(R.string.order_confirmation_assigned_customer_title, pickupName, show.name)
    }
}

val Order.shouldDisplayInviteSection: Boolean get() {
    // Needs at least two seats and a barcode delivery method, and is hidden for assigned
    // customers, pending transfers and orders sharing one barcode.
    val isQualified = numSeats >= 2 && deliveryMethod in validDeliveryMethodsForGhostPatrons
    return isQualified && !isAssignedCustomer && !hasPendingTransfer && !hasSingleBarcode
}

val Order.shouldDisplayRedemptionCount: Boolean get() = hasSingleBarcode

/**
 * Needs at least two tickets and a non-blank first code; a single ticket, or any later ticket with
 * a null or different code, gives false.
 */
val Order.hasSingleBarcode: Boolean get() {
    if (tickets.size < 2) return false
    val firstBarcodeCode = tickets.firstOrNull()?.barcode?.code ?: return false
    if (firstBarcodeCode.isBlank()) return false
    return tickets.all { it.barcode?.code == firstBarcodeCode }
}

/**
 * The first entry always stands for the purchaser and has no tap action; each other ticket gets
 * one entry, so the list has as many entries as tickets, and none for an empty order.
 */
fun Order.makeGhostPatronViewDisplays(
    purchasingCustomerLabel: String,
    pendingLabel: String,
    onTapExistingCustomer: (Int) -> Unit,
    onTapAdd: (Ticket) -> Unit,
    onTapPendingInvite: ((Int) -> Unit)?,
): List<GhostPatronButtonViewDisplay> {
    val result = mutableListOf<GhostPatronButtonViewDisplay>()

    if (tickets.isNotEmpty()) {
        result.add(
            GhostPatronButtonViewDisplay(
                ghostPatronButtonViewType = GhostPatronButtonViewType.ExistingGhost(
                    title = purchasingCustomerLabel,
                ),
                onTap = null,
            )
        )
    }

    // The first ticket is skipped because the purchaser entry already covers it.
    tickets.drop(1).forEach { ticket ->
        result.add(createGhostPatronDisplay(ticket, pendingLabel, onTapExistingCustomer, onTapAdd, onTapPendingInvite))
    }

    return result
}

/**
 * No invite, or an invite that is neither accepted with a customer nor pending, gives an Add
 * button for that ticket. Taps on existing or pending invites do nothing when the invite id is
 * null, and the id is passed on as an Int.
 */
fun createGhostPatronDisplay(
    ticket: Ticket,
    pendingLabel: String,
    onTapExistingCustomer: (Int) -> Unit,
    onTapAdd: (Ticket) -> Unit,
    onTapPendingInvite: ((Int) -> Unit)?,
): GhostPatronButtonViewDisplay {
    val invite = ticket.invite
    if (invite == null) {
        return GhostPatronButtonViewDisplay(
            ghostPatronButtonViewType = GhostPatronButtonViewType.Add,
            onTap = { onTapAdd(ticket) },
        )
    }

    val customer = invite.assignedCustomer
    return when {
        invite.status == InviteStatus.ACCEPTED && customer != null -> GhostPatronButtonViewDisplay(
            ghostPatronButtonViewType = GhostPatronButtonViewType.ExistingGhost(
                title = customer.fullName,
            ),
            onTap = { invite.id?.let { id -> onTapExistingCustomer(id.toInt()) } },
        )
        invite.status == InviteStatus.PENDING -> GhostPatronButtonViewDisplay(
            ghostPatronButtonViewType = GhostPatronButtonViewType.ExistingGhost(
                title = pendingLabel,
                invertColors = true,
            ),
            onTap = { invite.id?.let { id -> onTapPendingInvite?.invoke(id.toInt()) } },
        )
        else -> GhostPatronButtonViewDisplay(
            ghostPatronButtonViewType = GhostPatronButtonViewType.Add,
            onTap = { onTapAdd(ticket) },
        )
    }
}

/**
 * Missing options count as not transferable.
 */
val Order.canTransfer: Boolean get() = this.options?.canTransfer == true

val Order.hasPendingTransfer: Boolean get() = transfer?.status == OrderTransferStatus.PENDING

val Order.supportsBarcodes: Boolean get() = deliveryMethod == DeliveryMethod.BARCODE ||
    deliveryMethod == DeliveryMethod.DELAYED_BARCODE

/**
 * A card is returned only for a pending transfer whose token has an expiry; the expiry is
 * formatted in the default locale.
 */
fun Order.getPendingTransferViewDisplay(context: Context): TitleSubtitleButtonCardDisplay? {
    val expirationDate = transfer?.token?.expiresAt
    if (hasPendingTransfer && expirationDate != null) {
        val formattedDate = CalendarUtils.getDateTimeString(context, expirationDate, Locale.getDefault(), false)
        return TitleSubtitleButtonCardDisplay(
            title = context.getString(R.string.transfer_progress_title),
            subtitle = context.getString(R.string.transfer_progress_subtitle, formattedDate),
            buttonTitle = context.getString(R.string.transfer_progress_cancel_button_title),
        )
    } else {
        return null
    }
}

/**
 * Takes the first ticket, in ticket order, that has doors-open data.
 */
fun Order.firstDoorsOpen(): DoorsOpen? = tickets.firstNotNullOfOrNull { it.doorsOpen }

/**
 * The raw time is read in the show's time zone; a ParseException is logged with the order id and
 * yields null, while other exceptions are not caught.
 */
fun Order.parseDoorsOpenAt(): Calendar? {
    val raw = firstDoorsOpen()?.at ?: return null
    return try {
        com.brironex.data.utils.CalendarUtils.convertToCalendar(raw, show.timeZone, false)
    } catch (e: ParseException) {
        TTLogger.warn(
            "Failed to parse doorsOpen.at",
            mapOf(
                "orderId" to id,
                "raw" to raw,
                "error" to (e.message ?: ""),
            ),
        )
        null
    }
}

val Order.isDatedAttractionToday: Boolean
    get() = admissionType == AdmissionType.DATED &&
        Calendar.getInstance().isSameDayAs(showDateTime)

val UpcomingOrder.isDatedAttractionToday: Boolean
    get() = admissionType == AdmissionType.DATED &&
        Calendar.getInstance().isSameDayAs(timestamp)

/**
 * All four conditions must hold; a dated attraction on today's date never shows the animation.
 */
fun Order.shouldShowBarcodeAnimation(isImmediateBarcodesEnabled: Boolean): Boolean =
    isImmediateBarcodesEnabled &&
        supportsBarcodes &&
        !isDatedAttractionToday &&
        isShowDateMoreThanTwoHoursAway()

fun Order.isShowDateMoreThanTwoHoursAway(): Boolean {
    val showDate = showDateTime ?: return false
    // The cutoff is the TimeManager's real time plus 7,200,000 ms; after is strict, so a show
    // exactly two hours away gives false, as does a null show date.
    val cutoff = Date(TimeManager.getInstance().getRealTime().time + 2 * 60 * 60 * 1000)
    return showDate.time.after(cutoff)
}

/**
 * Non-barcode orders are never blocked; with screenshots-after-delivery off, barcode orders are
 * always blocked; otherwise blocking follows the animation rule.
 */
fun Order.shouldBlockBarcodeScreenshots(
    allowScreenshotsAfterDeliveryEnabled: Boolean,
    isImmediateBarcodesEnabled: Boolean,
): Boolean {
    if (!supportsBarcodes) return false
    if (!allowScreenshotsAfterDeliveryEnabled) return true
    return shouldShowBarcodeAnimation(isImmediateBarcodesEnabled)
}

/**
 * Tickets without a barcode are skipped, so this can be shorter than the ticket list.
 */
val Order.barcodes: List<Barcode> get() = tickets.mapNotNull { it.barcode }

/**
 * Only these delivery methods qualify an order for the invite section.
 */
private val validDeliveryMethodsForGhostPatrons: List<DeliveryMethod> = listOf(
    DeliveryMethod.BARCODE,
    DeliveryMethod.DELAYED_BARCODE,
)

val admissionTicketTypes: List<TicketType> = listOf(
    TicketType.RUSH,
    TicketType.LOTTERY,
    TicketType.REGULAR,
    TicketType.OFFER,
)
