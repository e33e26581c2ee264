/*
 * Turns a loaded Production, plus optional Show Score reviews and a rewards summary, into the
 * display models for a product details screen. toNewProductDetailsContent is the entry point: it
 * calls the section builders in turn, and each returns null or leaves out rows when its data is
 * absent or blank, so the screen can hide empty sections. Several builders read process-wide
 * singletons (AlertsManager, OrdersManager, TimeManager, AviosHelper) and a GrowthBook flag, so
 * the same Production can give a different result from one call to the next. The lottery, rush and
 * next-showtime helpers are not part of that assembly and are called on their own with their own
 * inputs.
 */
package com.brironex.BriroNex.viewmodel

import androidx.compose.material.Text
import com.google.android.gms.maps.model.LatLng
import com.brironex.BriroNex.R
import com.brironex.BriroNex.analytics.ImpressionTrackingParams
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.extensions.getShortAgeDescription
import com.brironex.BriroNex.extensions.getShortRunTimeText
import com.brironex.BriroNex.extensions.isGiftCard
import com.brironex.BriroNex.extensions.takeIfNotBlank
import com.brironex.BriroNex.interfaces.StringResolver
import com.brironex.BriroNex.manager.AlertsManager
import com.brironex.BriroNex.manager.OrdersManager
import com.brironex.BriroNex.manager.TimeManager
import com.brironex.BriroNex.repositories.AviosHelper
import com.brironex.BriroNex.repositories.GrowthBookBoolean
import com.brironex.BriroNex.utils.LotteryUtils
import com.brironex.BriroNex.utils.RushData
import com.brironex.BriroNex.utils.RushUtils
import com.brironex.data.AlertType
import com.brironex.data.CategoryItem
import com.brironex.data.HeaderTag
import com.brironex.data.LotterySettings
import com.brironex.data.Production
import com.brironex.data.RushSettings
import com.brironex.data.Show
import com.brironex.data.ShowScoreReviews
import com.brironex.data.Showtime
import com.brironex.data.contentful.ContentfulVenue
import com.brironex.data.contentful.isVideo
import com.brironex.data.membership.RewardsSummary
import com.brironex.ui.compose.components.AffiliateLinkDisplay
import com.brironex.ui.compose.components.AviosFooterBannerDisplay
import com.brironex.ui.compose.components.ExpandableTextViewDisplay
import com.brironex.ui.compose.components.ExpandingViewDisplay
import com.brironex.ui.compose.components.PromotionCardViewDisplay
import com.brironex.ui.compose.components.VenueExtraInfoDisplay
import com.brironex.ui.compose.components.VenueMapView
import com.brironex.ui.compose.components.VenueMapViewDisplay
import com.brironex.ui.compose.components.productDetails.AccessProgramDisplay
import com.brironex.ui.compose.components.productDetails.AccessProgramType
import com.brironex.ui.compose.components.productDetails.CalloutDisplay
import com.brironex.ui.compose.components.productDetails.CalloutType
import com.brironex.ui.compose.components.productDetails.PressReviewDisplay
import com.brironex.ui.compose.components.productDetails.ProductDetailsAlertFooterDisplay
import com.brironex.ui.compose.components.productDetails.ProductDetailsHeaderDisplay
import com.brironex.ui.compose.components.productDetails.ProductDetailsTicketsFooterDisplay
import com.brironex.ui.compose.components.productDetails.ProductDetailsVenueContent
import com.brironex.ui.compose.components.productDetails.ShowScoreDisplay
import com.brironex.ui.compose.components.productDetails.SimilarEventDisplay
import com.brironex.ui.compose.components.productDetails.StarOnStageDisplay
import com.brironex.ui.compose.components.productDetails.getCategoriesViewDisplay
import com.brironex.ui.compose.screens.NewProductDetailsContent
import com.brironex.ui.compose.screens.ShowScoreReviewsContent
import com.brironex.ui.utils.CalendarUtils
import com.brironex.ui.utils.ShowScoreUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.routers.NewProductDetailsRouter
import com.brironex.BriroNex.utils.CalendarLink

/**
 * The constructor keeps the product id, the deep-link flags, a router and a StringResolver. Every
 * builder below takes its own stringResolver parameter, which shadows this property inside those
 * functions, so the caller decides which resolver formats the text.
 */
class NewProductDetailsViewModel(private val productId: Int, private val openToCalendarLinkOnLoad: CalendarLink?, private val openToReviewModalLinkOnLoad: String?, private val shouldOpenToRush: Boolean, private val shouldOpenToLottery: Boolean, private val addToWatchlist: Boolean, private val router: NewProductDetailsRouter, private val stringResolver: StringResolver) : ViewModel() {

    /**
     * The poster image is passed as the backup for the header image. The video URL comes from the
     * first media item whose media reports isVideo, and is null when no such item exists.
     */
    fun Production.getHeaderInfoSection(
        stringResolver: StringResolver,
        showScoreReviews: ShowScoreReviews?
    ) = ProductDetailsHeaderDisplay(
        backupImageUrl = product.posterImage?.url,
        imageUrl = product.productMedia?.headerImage?.url,
        productHeader = product.name,
        shortRunTimeText = product.getShortRunTimeText(),
        useShortAgeDescription = product.getShortAgeDescription(),
        infoTags = getInfoTags(stringResolver, showScoreReviews),
        videoUrl = product.productMedia?.imagesAndVideos?.firstOrNull { it.media?.isVideo() == true }?.media?.url
    )

    /**
     * A null venue gives null. Each extra info row is added only when its field is non-null, in
     * the order directions, accessibility, entrance. A blank but non-null field still gets a row,
     * because only null is filtered here.
     */
    fun ContentfulVenue?.getVenueContent(
        stringResolver: StringResolver
    ): ProductDetailsVenueContent? = this?.let { venue ->
        ProductDetailsVenueContent(
            name = venue.name,
            address = venue.streetAddress1,
            coordinates = venue.location?.let { LatLng(it.latitude, it.longitude) },
            extraInfo = mutableListOf<VenueExtraInfoDisplay>().apply {
                // Each row pairs a localised heading with the venue's raw text.
                venue.directions?.let {
                    add(VenueExtraInfoDisplay(stringResolver.getString(R.string.product_details_venue_directions), it))
                }

                venue.accessibility?.let {
                    add(VenueExtraInfoDisplay(stringResolver.getString(R.string.product_details_venue_accessibility), it))
                }

                venue.entrance?.let {
                    add(VenueExtraInfoDisplay(stringResolver.getString(R.string.product_details_venue_entrance), it))
                }
            }
        )
    }



    /**
     * The label and the formatted date are joined with no separator, so any spacing has to come
     * from the label string itself. A null Calendar gives null, which lets the key details list
     * drop the row.
     */
    fun Calendar?.getDateSection(
        stringResolver: StringResolver,
        isStartDate: Boolean
    ): String? = this?.let {
        stringResolver.getString(if (isStartDate) R.string.show_details_start_date_label else R.string.show_details_end_date_label) +
                CalendarUtils.getDateAndYearString(it, useShortDayName = false, useShortMonthName = false, shortYear = true)
    }

    /**
     * The main category is inserted at index 0, so it comes before every subcategory. When
     * locationSeoName is null, the empty string makes the path start with a double slash, for
     * example "//category/jazz".
     */
    fun Production.getCategoriesContent(): List<CategoryItem> {
        // The location is read once and shared by every category link.
        val locationSeoName = product.locationSeoName ?: ""
        return product.subcategories
            .map { createCategoryItem(it.name, it.slug, locationSeoName) }
            .toMutableList()
            .apply {
                product.category?.let {
                    add(0, createCategoryItem(it.name, it.slug, locationSeoName))
                }
            }
    }

    /**
     * For example, name "Music", slug "jazz" and location "london" give a CategoryItem whose path
     * is "/london/category/jazz".
     */
    fun createCategoryItem(name: String, slug: String, location: String): CategoryItem {
        return CategoryItem(name, "/$location/category/$slug")
    }

    /**
     * Builds the key details rows in a fixed order: the know-before-you-go note, venue, start
     * date, closing date, more info, categories, age, run time, then the extra quick summary
     * items. Returns null rather than an empty list when no row was added.
     */
    fun Production.getKeyDetailsItems(
        stringResolver: StringResolver,
        onClickGetDirections: () -> Unit,
        onClickMap: () -> Unit,
        onClickCategory: (String) -> Unit
    ): List<ExpandingViewDisplay>? = product.let {
        mutableListOf<ExpandingViewDisplay>().apply {
            // Blank notes are skipped. This note and the more info note are the only rows that
            // start expanded.
            it.specialNote1?.takeIfNotBlank()?.let {
                add(
                    ExpandingViewDisplay(
                        image = R.drawable.ic_info_new,
                        text = stringResolver.getString(R.string.product_details_know_before_you_go),
                        startExpanded = true,
                        expandedContent = {
                            Text(text = it)
                        }
                    )
                )
            }

            // The map click and get-directions callbacks are handed straight to the venue map
            // view, so this ViewModel does not handle those clicks itself.
            it.venue?.let { venue ->
                venue.getVenueContent(stringResolver)?.let { venueContent ->
                    add(
                        ExpandingViewDisplay(
                            image = R.drawable.ic_pin,
                            text = venueContent.name,
                            startExpanded = false,
                            expandedContent = {
                                VenueMapView(
                                    venueMapViewDisplay = VenueMapViewDisplay(
                                        address = venueContent.address,
                                        coordinates = venueContent.coordinates,
                                        extraInfo = venueContent.extraInfo
                                    ),
                                    onGetDirectionsClick = onClickGetDirections,
                                    onMapClick = onClickMap,
                                )
                            }
                        )
                    )
                }
            }

            // getStartDate drops a start date that is not in the future, so this row appears only
            // for productions that have not opened yet.
            val startDate = getStartDate().getDateSection(stringResolver, true)
            startDate?.let { date ->
                add(
                    ExpandingViewDisplay(
                        image = R.drawable.ic_product_calendar,
                        text = date,
                        startExpanded = false
                    )
                )
            }

             // The closing date gets no future check, so a past closing date is still shown.
             it.closingDate.getDateSection(stringResolver, false)?.let { closingDateText ->
                add(
                    ExpandingViewDisplay(
                        image = R.drawable.ic_product_calendar,
                        text = closingDateText,
                        startExpanded = false
                    )
                )
            }

            // Same rule as the first note: text that is null or blank means no row.
            it.specialNote2?.takeIfNotBlank()?.let {
                add(
                    ExpandingViewDisplay(
                        image = R.drawable.ic_review_white,
                        text = stringResolver.getString(R.string.product_details_more_info),
                        startExpanded = true,
                        expandedContent = {
                            Text(text = it)
                        }
                    )
                )
            }
            // The categories row is added only when at least one category or subcategory exists.
            getCategoriesContent().takeIf { categories -> categories.isNotEmpty() }?.let { categoriesContent ->
                add(getCategoriesViewDisplay(categoriesContent, onClickCategory))
            }

            // Age and run time rows have no expandable content, so they show as plain labelled
            // rows.
            it.ageDescription?.takeIfNotBlank()?.let {
                add(
                    ExpandingViewDisplay(
                        image = R.drawable.ic_person,
                        text = it,
                        startExpanded = false,
                    )
                )
            }

            it.runTimeText?.takeIfNotBlank()?.let {
                add(
                    ExpandingViewDisplay(
                        image = R.drawable.ic_clock,
                        text = it,
                        startExpanded = false,
                    )
                )
            }

            // Every quick summary item always gets a row. When its body is null or blank,
            // expandedContent is null, so the row has nothing to expand.
            it.additionalQuickSummaryItems.forEach { item ->
                add(
                    ExpandingViewDisplay(
                        image = R.drawable.ic_info_new,
                        text = item.title,
                        contentfulIconUrl = item.icon,
                        expandedContent = item.body?.takeIfNotBlank()?.let { body ->
                            { Text(text = body) }
                        }
                    )
                )
            }

        }.takeIf { it.isNotEmpty() }
    }

    /**
     * Assembles the whole screen model. Each section comes from its own builder, so a null section
     * here means that part of the screen has no data. The three callbacks are used only by the key
     * details rows.
     */
    fun Production.toNewProductDetailsContent(
        stringResolver: StringResolver,
        showScoreReviews: ShowScoreReviews?,
        rewardsSummary: RewardsSummary?,
        onClickGetDirections: () -> Unit,
        onClickMap: () -> Unit,
        onClickCategory: ((String) -> Unit)
    ) = NewProductDetailsContent(
        headerSection = product.salesMessage,
        productId = id,
        infoSection = getHeaderInfoSection(stringResolver, showScoreReviews),
        ticketsFooter = getFooterDisplay(stringResolver),
        aviosDisplay = getAviosDisplay(stringResolver),
        regularTicketsAlertFooter = getRegularTicketAlertDisplay(stringResolver),
        keyDetailsItems = getKeyDetailsItems(stringResolver, onClickGetDirections, onClickMap, onClickCategory),
        hasMediaItems = hasMediaItems(),
        affiliateLinkDisplay = getAffiliateLinkDisplay(stringResolver),
        aboutSection = getAboutSection(stringResolver),
        tellMeMore = getTellMeMoreSection(stringResolver),
        showScoreReviewsContent = showScoreReviews?.let { it.toShowScoreReviewsContent(stringResolver) },
        starsOnStageSection = getStarsOnStageSection(),
        similarEventsSection = getSimilarEventsSection(),
        pressQuotesSection = getPressReviewsSection(),
        calloutsSection = getCalloutsContent(stringResolver, rewardsSummary),
        promotionalBanner = product.promotionalBanner?.let {
            // A promotional banner without an image gets an empty string rather than a null URL.
            PromotionCardViewDisplay(
                title = it.title,
                subtitle = it.subtitle,
                imageUrl = it.image?.url ?: "",
                modal = it.modal
            )
        }
    )

    /**
     * Returns null when reviews is null or empty, so the screen drops the reviews section instead
     * of showing only a title. The title uses both the short count and the full review count from
     * the summary.
     */
    fun ShowScoreReviews.toShowScoreReviewsContent(stringResolver: StringResolver): ShowScoreReviewsContent? {
        // Each review gets a freshly picked random avatar colour, so colours can change every time
        // the content is rebuilt.
        val showScoreDisplays = reviews?.map { review ->
            ShowScoreDisplay(
                userInitials = ShowScoreUtils.getInitials(review.author.displayName),
                profileImageBackgroundColor = getRandomColorForProfileImage(),
                profileImageUrl = review.author.avatarURL,
                userName = review.author.displayName,
                subtitle = ShowScoreUtils.getAuthorSubtitle(review.author.reviewsCount, review.author.followersCount, stringResolver = stringResolver),
                adjectives = ShowScoreUtils.getAdjectives(review),
                comment = review.comment,
                fiveStarScore = review.fiveStarScore,
                showtimeDate = formatDate(review.showtimeDate),
                helpfulVotesCount = review.helpfulVotesCount
            )
        }
        // isNullOrEmpty covers both a missing review list and an empty one.
        if (showScoreDisplays.isNullOrEmpty()) return null
        return ShowScoreReviewsContent (
            reviewTitle = ShowScoreUtils.getReviewTitle(summary.shortReviewsCount, summary.reviewsCount.toInt(), stringResolver),
            reviews = showScoreDisplays,
        )
    }

    /**
     * Parses a year-month-day string and rewrites it as day, full month name and year in the
     * device's default locale. A null input, a parse failure or any thrown exception all give an
     * empty string rather than an error.
     */
    fun formatDate(showtimeDate: String?): String {
        return try {
            if (showtimeDate != null) {
                // New formatter instances are made on each call rather than shared.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val outputFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())

                val date = inputFormat.parse(showtimeDate)
                date?.let { outputFormat.format(it) } ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Picks one of five fixed hex colours at random, with no link to the author, so the same
     * reviewer can get different colours.
     */
    fun getRandomColorForProfileImage(): String {
        return listOf("#6F23BA", "#FF1226", "#006ACC", "#00701F", "#CC0E1E").random()
    }

    /**
     * True only when the imagesAndVideos list exists and has at least one item. A null product
     * media or null list counts as no media.
     */
    fun Production.hasMediaItems(): Boolean {
        return product.productMedia?.imagesAndVideos.orEmpty().isNotEmpty()
    }

    /**
     * Picks the access program tag. Lottery and rush together give a combined string with the rush
     * name filled in, lottery alone gives the lottery label, rush alone gives the rush name, and
     * neither gives null, so no tag is shown.
     */
    fun getAccessProgramTagString(stringResolver: StringResolver, lotterySettings: LotterySettings?, rushSettings: RushSettings?): String? {
        // The override text on the rush settings wins over the default localised rush name.
        val rushName = rushSettings?.rushNameOverrideText ?: stringResolver.getString(R.string.cross_app_rush)

        return when {
            lotterySettings != null && rushSettings != null -> {
                stringResolver.getString(R.string.show_details_rush_and_lottery, rushName)
            }
            lotterySettings != null -> {
                stringResolver.getString(R.string.order_lottery)
            }
            rushSettings != null -> {
                rushName
            }
            else -> {
                null
            }
        }
    }

    /**
     * Tags are added in the order review score, access program, then discount. Reviews and
     * settings are read from the show, not from the product.
     */
    fun Production.getInfoTags(stringResolver: StringResolver, showScoreReviews: ShowScoreReviews?): List<HeaderTag> {
        val lotterySettings = show.lotterySettings
        val rushSettings = show.rushSettings
        return mutableListOf<HeaderTag>().apply {
            // A summary score of 87, for example, becomes the tag text "87%".
            showScoreReviews?.summary?.score?.let {
                add(HeaderTag.Review(text = "$it%"))
            }
            getAccessProgramTagString(stringResolver, lotterySettings, rushSettings)?.let {
                add(HeaderTag.AccessProgram(text = it))
            }
            // When the HideSavetext flag is on, the savings tag is skipped. The ticket footer
            // follows the same rule.
            if (!GrowthBookBoolean.HideSavetext.isEnabled()) {
                show.savingsMessage?.takeIfNotBlank()?.let {
                    add(HeaderTag.Discount(text = it))
                }
            }
        }
    }

    /**
     * Returns the start date only when it is strictly after now. A start date equal to now,
     * earlier than now, or null gives null. The now parameter defaults to the current time and can
     * be supplied to test a fixed moment.
     */
    fun Production.getStartDate(now: Calendar = Calendar.getInstance()): Calendar? {
        startDate?.takeIf { it.after(now) }?.let { startDate ->
            return startDate
        }
        return null
    }

    /**
     * Present only when the product has an affiliate link. The disclaimer comes from the link,
     * while the title and button text are localised strings.
     */
    fun Production.getAffiliateLinkDisplay(stringResolver: StringResolver): AffiliateLinkDisplay? {
        return product.affiliateLink?.let {
            return AffiliateLinkDisplay(
                title = stringResolver.getString(R.string.product_details_affiliate_link_title),
                disclaimer = it.disclaimer,
                ctaText = stringResolver.getString(R.string.cross_app_get_tickets)
            )
        }
    }

    /**
     * A blank about text gives null, so the section is hidden.
     */
    fun Production.getAboutSection(stringResolver: StringResolver): ExpandableTextViewDisplay? {
        return product.about.takeIfNotBlank()?.let {
            ExpandableTextViewDisplay(
                title = stringResolver.getString(R.string.product_details_about_no_show_name),
                text = product.about
            )
        }
    }

    /**
     * Null or blank additional body copy gives null. The text passed on is the same string that
     * passed the check.
     */
    fun Production.getTellMeMoreSection(stringResolver: StringResolver): ExpandableTextViewDisplay? {
        return product.additionalBodyCopy
            ?.takeIfNotBlank()
            ?.let {
                ExpandableTextViewDisplay(
                    title = stringResolver.getString(R.string.product_details_additional_body_header),
                    text = it
                )
            }
    }

    /**
     * Maps each star to its name and top image. An empty star list gives null rather than an empty
     * list.
     */
    fun Production.getStarsOnStageSection(): List<StarOnStageDisplay>? {
        val displays = product.starsOnStage.map { star ->
            StarOnStageDisplay(
                name = star.displayName,
                url = star.topImage?.url
            )
        }.takeIf { displayList -> displayList.isNotEmpty() }
        return displays
    }

    /**
     * Builds each similar event card along with the impression tracking data for it. The list
     * index becomes the mediaIndex, so it matches the card's position. An empty list gives null.
     */
    fun Production.getSimilarEventsSection(): List<SimilarEventDisplay>? = product.let {
        it.similarProducts.mapIndexed { index, similarEvent ->
            val baseUrl = "${similarEvent.locationSeoName?.takeIf { seoName -> seoName.isNotBlank() }?.let { seoName -> "/$seoName" } ?: ""}/shows/${it.id}"
            SimilarEventDisplay(
                id = similarEvent.id,
                name = similarEvent.displayName,
                price = similarEvent.fromPrice?.displayRounded,
                posterImage = similarEvent.productMedia?.posterImage?.url,

                trackingParams = ImpressionTrackingParams(
                    productId = similarEvent.id,
                    referrer = SegmentAnalytics.Referrer.ProductPage(baseUrl),
                    mediaUnit = SegmentAnalytics.MediaUnit.SimilarProducts(),
                    locationName = similarEvent.instigator,
                    mediaUrl = similarEvent.productMedia?.posterImage?.url,
                    mediaIndex = index
                )
            )
        }.takeIf { displayList -> displayList.isNotEmpty() }
    }

    /**
     * The ticket footer exists only when the show has cheapest regular tickets, and the from price
     * comes from that value. The save message is null whenever the HideSavetext flag is on.
     */
    fun Production.getFooterDisplay(stringResolver: StringResolver): ProductDetailsTicketsFooterDisplay? = show.let { show ->
        show.cheapestRegularTickets?.let { cheapestRegularTickets ->
            ProductDetailsTicketsFooterDisplay(
                purchaseButtonString = getPurchaseButtonString(
                    isPyosShow = show.isPickYourOwnSeats,
                    isGiftCardShow = show.isGiftCard,
                    hasNoBookingFee = show.hasNoBookingFee,
                    hideNoFeeCopy = product.hideNoFeeCopy,
                    stringResolver = stringResolver,
                ),
                saveMessage = if (!GrowthBookBoolean.HideSavetext.isEnabled()) show.savingsMessage else null,
                fromPrice = cheapestRegularTickets.displayRounded,
            )
        }
    }

    /**
     * The Avios banner shows only when all of these hold: Avios is enabled, the show's location is
     * enabled for Avios, the link check passes, the show is not a gift card, and it has regular
     * tickets. Otherwise the result is null.
     */
    fun Production.getAviosDisplay(stringResolver: StringResolver): AviosFooterBannerDisplay? = show.let { show ->
        if(AviosHelper.isAviosEnabled() && AviosHelper.isLocationEnabledForAvios(show.locationId) &&
            AviosHelper.isAviosLinkActive(null) &&
            !show.isGiftCard &&
            show.cheapestRegularTickets != null){
            return AviosFooterBannerDisplay(
                heading = stringResolver.getString(R.string.avios_pdp_title_connected)
            )
        }
        return null
    }

    /**
     * An alert footer is offered only when the product has neither rush nor lottery settings and
     * the show has no regular tickets. In every other case the result is null, and the ticket
     * footer or an access program covers the screen instead.
     */
    fun Production.getRegularTicketAlertDisplay(
        stringResolver: StringResolver,
    ): ProductDetailsAlertFooterDisplay? {
        return show.let { show ->
            product.let { product ->
                val hasNoAccessProgram = product.rushSettings == null && product.lotterySettings == null
                val noRegularTickets: Boolean = show.cheapestRegularTickets == null

                if (hasNoAccessProgram && noRegularTickets) {
                    val alerts = AlertsManager.getInstance()
                    val alert = alerts.getAlert(product.id, AlertType.REGULAR)
                    // An alert counts as active when one exists and is not being cancelled, or
                    // when setting one is in progress. The button and text then switch to
                    // cancelling, so the UI reflects an alert change before it finishes.
                    val isAlertActive = (alert != null && !alerts.isCancelAlertInProgress(alert))
                            || alerts.isSetAlertInProgress(product.id, AlertType.REGULAR)
                    val buttonTitleRes = if (isAlertActive) R.string.alert_cancel_alert else R.string.show_details_set_alert
                    val descriptionRes = if (isAlertActive) R.string.show_details_alert_set_description_regular else R.string.show_details_tickets_subtitle_unavailable
                    ProductDetailsAlertFooterDisplay(stringResolver.getString(buttonTitleRes), stringResolver.getString(descriptionRes))
                } else {
                    null
                }
            }
        }
    }

    /**
     * The checks run in priority order: pick your own seats, then gift card, then no booking fee
     * (only when the product does not hide that copy), then the default get tickets text. For
     * example, a pick your own seats show with no booking fee still gets the pick your seats
     * label.
     */
    fun getPurchaseButtonString(
        isPyosShow: Boolean,
        isGiftCardShow: Boolean,
        hasNoBookingFee: Boolean,
        hideNoFeeCopy: Boolean,
        stringResolver: StringResolver,
    ): String =
        when {
            isPyosShow -> {
                stringResolver.getString(R.string.product_details_cta_pick_your_seats)
            }
            isGiftCardShow -> {
                stringResolver.getString(R.string.product_details_cta_get_gift_card)
            }
            hasNoBookingFee && !hideNoFeeCopy -> {
                stringResolver.getString(R.string.product_details_cta_get_no_fee_tickets)
            }
            else -> {
                stringResolver.getString(R.string.cross_app_get_tickets)
            }
        }

    /**
     * Walks every available date and its showtimes, keeping the showtime with the earliest date
     * that still has regular tickets on sale. Returns null when no showtime qualifies. When two
     * dates are equal the earlier one found is kept, because the date comparison is strict.
     */
    fun Show.nextAvailableShowtime(): Showtime? {
        var earliestShowtime: Showtime? = null
        for (date in availableDates) {
            // Dates with no showtime list are skipped.
            getDateShowtimes(date)?.let { showtimes ->
                for (showtime in showtimes) {
                    if (showtime.isAvailableAndBefore(earliestShowtime)) {
                        earliestShowtime = showtime
                    }
                }
            }
        }
        return earliestShowtime
    }

    /**
     * True only when this showtime has regular tickets info, its availability end has not already
     * passed, and it is earlier than the current earliest, or there is no earliest yet. A missing
     * availability end means sales are treated as open.
     */
    fun Showtime.isAvailableAndBefore(currentEarliest: Showtime?): Boolean {
        if (regularTicketsInfo != null) {
            val ticketsInfo = regularTicketsInfo
            if (ticketsInfo != null) {
                ticketsInfo.availabilityEnd?.let {
                    if (it.before(Calendar.getInstance())) {
                        return false
                    }
                }
            }
            if (currentEarliest == null || currentEarliest.date.after(date)) {
                return true
            }
        }
        return false
    }

    /**
     * Each quote becomes a press review, with the quote's author shown as the publication. No
     * quotes gives null.
     */
    fun Production.getPressReviewsSection(): List<PressReviewDisplay>? {
        return product.quotes.map { quote ->
            PressReviewDisplay(
                content = quote.quote,
                publication = quote.author
            )
        }.takeIf { displayList -> displayList.isNotEmpty() }
    }

    /**
     * Returns null when the show has no lottery settings. Otherwise it works out three flags (all
     * showtimes entered, lottery open, alert set) and hands them to LotteryUtils, which supplies
     * every piece of lottery text.
     */
    fun Production.getLotteryDisplay(stringResolver: StringResolver, rewardsSummary: RewardsSummary?): AccessProgramDisplay? {
        val availableLotteryShowtimes = show.allAvailableLotteryShowtimes

        return show.lotterySettings?.let { lotterySettings ->
            val numberOfEnteredShowtimes = availableLotteryShowtimes.size
            // All showtimes count as entered when the number of available lottery showtimes equals
            // the number of pending lottery entries for this id and that number is not zero. With
            // zero showtimes the flag stays false.
            val allShowtimesEntered = numberOfEnteredShowtimes == OrdersManager.getInstance().getAllPendingLotteryEntriesByShowId(id).size &&
                    numberOfEnteredShowtimes != 0
            val currentTime = TimeManager.getInstance().getRealTime()
            // The lottery is open when the closest lottery's availability start is before the real
            // time from TimeManager. No closest lottery or no start time counts as closed.
            val hasOpenLottery = show.closestLottery?.availabilityStart?.time?.before(currentTime) ?: false
            val alertExists = AlertsManager.getInstance()
                .getAlert(product.id, AlertType.LOTTERY) != null

            val lotteryTitle = LotteryUtils.getLotteryTitle(stringResolver, allShowtimesEntered, product.lotterySettings)
            // With no closest lottery, the description and footer fall back to empty strings
            // rather than null.
            val lotteryDescription = show.closestLottery?.let { LotteryUtils.getLotteryDescription(stringResolver, hasOpenLottery, allShowtimesEntered, product.lotterySettings, it) } ?: ""
            val lotteryFooter = show.closestLottery?.let { LotteryUtils.getLotteryFooterText(stringResolver, allShowtimesEntered, hasOpenLottery, it.availabilityEnd, it.availabilityEnd.timeZone) } ?: ""
            val buttonTitle = LotteryUtils.getLotteryButtonTitle(stringResolver, hasOpenLottery, allShowtimesEntered, alertExists)

            AccessProgramDisplay(
                heading = LotteryUtils.getLotteryBannerTitle(stringResolver, rewardsSummary=rewardsSummary),
                backgroundImageRes = R.drawable.access_program_lottery_background,
                ticketIconRes = R.drawable.ic_ticket_white,
                title = lotteryTitle,
                description = lotteryDescription,
                ctaButtonText = buttonTitle,
                footerText = lotteryFooter,
                modalButtonText = stringResolver.getString(R.string.product_details_lottery_learn_more),
                modalTitle = stringResolver.getString(R.string.order_lottery),
                accessProgramType = AccessProgramType.LOTTERY,
                alertSet = alertExists
            )
        }
    }

    /**
     * Gives a display only when the show and the product both have rush settings and rushData
     * reports a rush state. If any is missing, the result is null. The show's settings supply the
     * rush name and ticket override text, while the product's settings go to RushUtils.
     */
    fun Production.getRushDisplay(stringResolver: StringResolver, rushData: RushData): AccessProgramDisplay? {
        return show.rushSettings?.let { rushSettings ->
            product.rushSettings?.let { rushSettings2 ->

                rushData.getRushState()?.let { rushState ->
                    val rushName = rushSettings.rushNameOverrideText ?: stringResolver.getString(R.string.cross_app_rush)

                    val rushTitle = RushUtils.getRushTitle(stringResolver, rushData, rushSettings2, rushName)
                    // This alert lookup is keyed by the show id with the rush alert type.
                    val alertExists = AlertsManager.getInstance()
                        .getAlert(show.id, AlertType.RUSH) != null
                    val rushDescription = RushUtils.getRushDescription(stringResolver, rushData.isUnlocked(), rushState, alertExists, rushSettings2, rushSettings)
                    val rushButton = RushUtils.getRushButtonTitle(stringResolver, rushData, rushState, alertExists)
                    val rushFooter = RushUtils.getRushBannerTitle(stringResolver, rushState)

                    AccessProgramDisplay(
                        heading = rushFooter,
                        backgroundImageRes = R.drawable.access_program_rush_background,
                        ticketIconRes = R.drawable.ic_lightning_pink,
                        title = rushTitle,
                        description = rushDescription,
                        ctaButtonText = rushButton,
                        footerText = null,
                        modalButtonText = stringResolver.getString(R.string.product_details_rush_learn_more, rushSettings.rushTicketsOverrideText ?: stringResolver.getString(R.string.rush_tickets)),
                        modalTitle = rushName,
                        accessProgramType = AccessProgramType.RUSH,
                        alertSet = alertExists
                    )
                }
            }
        }
    }

    /**
     * Builds up to two callouts, a promotion first and then rewards, and returns null when neither
     * applies.
     */
    fun Production.getCalloutsContent(
        stringResolver: StringResolver,
        rewardsSummary: RewardsSummary?,
    ): List<CalloutDisplay>? {
        return mutableListOf<CalloutDisplay>().apply {
            // The promo description is the voucher restrictions message, else the promotion
            // description if it is not empty, else a default localised description.
            show.promotion?.let { promotion ->
                add(
                    CalloutDisplay(
                        type = CalloutType.PROMO,
                        title = promotion.label,
                        description = promotion.voucherRestrictionsMessage ?:
                            promotion.description.takeIf {
                                it.isNotEmpty()
                            } ?: stringResolver.getString(R.string.product_details_default_callout_description)
                    )
                )
            }

            // The rewards callout needs a non-empty discount percentage, a show that is not a gift
            // card, and a low regular ticket price. The percentage is used in both the title and
            // the description, and the description also names the member's current tier.
            rewardsSummary?.let { rewardsSummary ->
                val discountPercentage = rewardsSummary.rewardsBenefitPercentageDiscount
                val showHasTickets = show.lowPriceForRegularTickets != null

                if (!discountPercentage.isNullOrEmpty() && !show.isGiftCard && showHasTickets) {
                    add(
                        CalloutDisplay(
                            type = CalloutType.REWARDS,
                            title = stringResolver.getString(R.string.product_details_rewards_percentage_callout, discountPercentage),
                            description = stringResolver.getString(R.string.product_details_rewards_callout_description, rewardsSummary.currentTier.name, discountPercentage)
                        )
                    )
                }
            }

        }.takeIf { it.isNotEmpty() }
    }
}
