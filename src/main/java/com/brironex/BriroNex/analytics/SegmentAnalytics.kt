/*
 * Sends analytics to the Segment Analytics client: screen views, named events with property maps,
 * and identify calls carrying merged user traits. initialize must run first. It stores the Context
 * every call uses, seeds the cached traits and registers listeners for location loads and
 * preference changes. Event and Screen subclasses build their Properties in their constructors
 * from the analyticsProperties of domain objects plus extra keys, and track() sends them with
 * Options built for that call. Callers that need loaded locations go through whenLocationsLoad,
 * which queues callbacks until the locations listener delivers a non-empty list. MediaUnit and
 * Referrer turn UI placement into the string values used for media_unit and referrer_url.
 */
package com.brironex.BriroNex.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.segment.analytics.Analytics
import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.brironex.BriroNex.helpers.OauthType
import com.brironex.BriroNex.helpers.SharedApp
import com.brironex.BriroNex.helpers.TalsanoEventTracker
import com.brironex.BriroNex.helpers.TalsanoSingleton
import com.brironex.BriroNex.manager.DeviceManager
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.manager.locations.SimpleLocationsListener
import com.brironex.data.AnalyticsClass
import com.brironex.data.AnalyticsPromotion
import com.brironex.data.Show
import com.brironex.data.ShowSummary
import com.brironex.data.Showtime
import com.brironex.data.TraitsClass
import com.brironex.data.contentful.Location
import com.brironex.data.filter.Filter
import com.brironex.data.hold.Hold
import com.brironex.data.hold.HoldType
import com.brironex.data.propertiesOf
import com.brironex.data.put

/**
 * The object keeps a Context in a static field, which is what the lint suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object SegmentAnalytics {
    /**
     * Set only by initialize. Every track, screen and identify call reads it, so calling any of
     * them earlier throws an UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Last trait set sent by Identify.Customer, compared against freshly merged traits so that
     * identify fires only on a change. It starts as an empty Traits created in initialize.
     */
    private lateinit var userTraits: Traits

    private val locationsManager = LocationsManager.getInstance()
    private val userManager = UserManager.getInstance()
    private val deviceManager = DeviceManager.getInstance()

    /**
     * Callbacks waiting for locations. They run in insertion order and are all removed together
     * once a non-empty list arrives.
     */
    private val pendingTrackCalls = mutableListOf<((List<Location>) -> Unit)>()
    /**
     * A load that succeeds with a null or empty list leaves the queue untouched, so its callbacks
     * wait for a later non-empty load.
     */
    private val locationsListener: SimpleLocationsListener = object : SimpleLocationsListener() {
        override fun onLocationsLoadSuccess(locations: java.util.ArrayList<Location>?) {
            if (locations?.isNotEmpty() == true) {
                for (track in pendingTrackCalls) {
                    track(locations)
                }
                pendingTrackCalls.clear()
            }
        }
    }
    /**
     * Only the "pref_notifications" key re-identifies the current customer, with logout false, so
     * notification traits are resent when that setting changes. Other keys are ignored.
     */
    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "pref_notifications" -> Identify.Customer(userManager.customer, false).track()
            }
        }

    /**
     * Merges the analyticsProperties of each non-null item in list order, and on a shared key the
     * later item wins. For example, with listOf(show, location), a key present in both takes the
     * location's value.
     */
    private fun getToProperties(
        analyticsClasses: List<AnalyticsClass?>,
    ) = Properties().apply {
        for (item in analyticsClasses.filterNotNull()) {
            putAll(item.analyticsProperties)
        }
    }

    /**
     * Removes each named key in place and returns the same Properties, so it can end a builder
     * chain.
     */
    private fun Properties.without(vararg propertiesToRemove: String) = apply {
        for (item in propertiesToRemove) {
            remove(item)
        }
    }

    @JvmStatic
    fun whenLocationsLoad(track: (List<Location>) -> Unit) {
        // Runs at once only when no load is in progress and locations are present. Otherwise the
        // callback is queued for the listener, even while a load runs over already-known
        // locations.
        if (!locationsManager.isLoadingLocations && locationsManager.locations.isNotEmpty()) {
            track(locationsManager.locations)
        } else {
            pendingTrackCalls.add(track)
        }
    }

    @JvmStatic
    fun initialize(context: Context) {
        // Stored before the listeners are registered, because the identify below and the
        // preference listener both go through Analytics.with(context).
        this.context = context
        this.userTraits = Traits()
        this.locationsManager.addListener(locationsListener)
        PreferenceManager.getDefaultSharedPreferences(context)
            .registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        // With no signed-in customer, an identify with a null user id is attempted at startup,
        // carrying device, location and notification traits.
        if (userManager.customer == null) {
            Identify.Customer(null, false).track()
        }
    }

    /**
     * Both read the traits held by the Segment client for this context, so they reflect the latest
     * identify or reset.
     */
    fun getAnonymousId(): String? = Analytics.with(context).analyticsContext.traits().anonymousId()

    fun getUserId(): String? = Analytics.with(context).analyticsContext.traits().userId()

    enum class PushNotificationPromptSource {
        LOTTERY_ENTRY,
        SET_ALERT,
        WATCHLIST,
        ALERT_HUB,
    }

    /**
     * Each object names one screen. Properties default to null, so these screens send only the
     * name.
     */
    sealed class Screen(private val name: String, private val properties: Properties? = null) {
        @Suppress("SpellCheckingInspection")
        object NotificationSettings : Screen("Notification Settings")
        object FeedbackModal : Screen("Feedback Modal")
        object NegativeFeedbackModal : Screen("Negative Feedback Modal")
        fun track() {
            if (!shouldNotTrack) {
                Analytics.with(context).screen(null, name, properties, options)
            }
        }
    }

    private val shouldNotTrack: Boolean
        get() = false

    /**
     * Identify variants send user identity to Segment. Only Customer updates the cached
     * userTraits.
     */
    sealed class Identify {
        /**
         * Clears the Segment client's stored identity. userTraits is left as it was.
         */
        class Reset() : Identify() {
            fun track() {
                Analytics.with(context).reset()
            }
        }

        class Customer(private val customer: com.brironex.data.Customer?, private val logout: Boolean) : Identify() {
            fun track() {
                // A logout with no customer resets first, so the identify that follows starts from
                // a fresh anonymous identity. Because userTraits is not cleared, that identify is
                // sent only if the merged traits differ from the last ones.
                if (logout && customer == null) {
                    Reset().track()
                }
                // Later sources override earlier ones on a shared key, so user traits beat device
                // and location traits, and notification traits beat all of them.
                val newTraits = Traits()
                newTraits.putAll(deviceManager.analyticsTraits)
                newTraits.putAll(locationsManager.currentLocation.analyticsTraits)
                newTraits.putAll(userManager.analyticsTraits)
                newTraits.putAll(NotificationsManager.getInstance().analyticsTraits)
                // Compared with the last set actually sent, so calling track repeatedly with
                // unchanged state sends no identify.
                if (userTraits != newTraits) {
                    val analytics = Analytics.with(context)
                    analytics.identify(customer?.id, newTraits, null)
                    userTraits = newTraits

                    // Talsano only receives traits when this identify fires. If it was not
                    // initialized then, it will not get them until the traits change again.
                    if (TalsanoSingleton.isInitialized())
                        TalsanoEventTracker.setUserTraits(newTraits)
                }
            }
        }

        /**
         * Sends the given traits unconditionally and does not touch userTraits, so the next
         * Customer identify still compares against its own last set.
         */
        class Update(private val customer: com.brironex.data.Customer?, private val traitsClass: TraitsClass) : Identify() {
            fun track() {
                val analytics = Analytics.with(context)
                analytics.identify(customer?.id, traitsClass.analyticsTraits, null)
            }
        }
    }

    /**
     * Each subclass fixes the event name and builds its properties once, at construction. track
     * then sends them along with freshly built options.
     */
    sealed class Event(private val name: String, private val properties: Properties? = null) {
        fun track() {
            if (!shouldNotTrack) {
                Analytics.with(context).track(name, properties, options)
            }
        }

        /**
         * Seven sources are merged in order: hold, show, customer, location, account, showtime and
         * provider. Three keys are then set, and display_price is dropped if any source supplied
         * it. is_logged_in is always true here because a non-null customer is required.
         */
        class CheckoutStarted(hold: Hold, show: Show, customer: com.brironex.data.Customer, location: Location) : Event(
            name = "Checkout Started",
            properties =
                getToProperties(
                    listOf(
                        hold,
                        show,
                        customer,
                        location,
                        show.account,
                        hold.showtime,
                        hold.provider,
                    ),
                ).put(
                    "has_payment_method_on_file" to (customer.paymentMethod != null),
                    "home_location_id" to customer.homeLocationId,
                    "is_logged_in" to true,
                ).without("display_price"),
        )

        class OnboardingStepViewed(step: String) : Event(
            "Onboarding Step Viewed",
            propertiesOf("step" to step),
        )

        /**
         * The index arrives zero-based and is sent one-based, so index 0 becomes position 1.
         */
        class AlertHubClicked(
            messageType: String,
            tab: com.brironex.ui.compose.components.alerthub.AlertHubTab,
            productId: Int?,
            collectionId: String?,
            index: Int,
            title: String,
        ) : Event(
            "Alert Hub Clicked",
            propertiesOf(
                "message_type" to messageType,
                "tab" to tab.name,
                "product_id" to productId,
                "collection_id" to collectionId,
                "position" to index + 1,
                "title" to title,
            ),
        )

        /**
         * Both positions are shifted to one-based, and a null rowPosition stays null.
         */
        class CollectionClicked(
            collectionId: String,
            collectionName: String,
            collectionPosition: Int,
            source: CollectionSource,
            rowPosition: Int?,
        ) : Event(
            "Collection Clicked",
            propertiesOf(
                "collection_id" to collectionId,
                "collection_name" to collectionName,
                "collection_position" to collectionPosition + 1,
                "source" to source.name,
                "row_position" to rowPosition?.plus(1),
            ),
        )

        class DeepLinkOpened(utmParams: UtmParams) : Event("Deep Link Opened", utmParams.analyticsProperties)

        class Login(oauthType: OauthType?, customer: com.brironex.data.Customer) :
            Event("Logged In", getToProperties(listOf(customer, oauthType)))

        class Logout(customer: com.brironex.data.Customer) :
            Event("Logged Out", customer.analyticsProperties)

        /**
         * The source is put as the enum value itself, while other events put the enum's name
         * string.
         */
        class MarketingSubscriptionAdded(source: PushNotificationPromptSource) : Event(
            "Marketing Subscription Added",
            propertiesOf(
                "medium" to "PUSH",
                "source" to source,
            ),
        )

        /**
         * listOfNotNull drops a null location. The optional source, media unit and referrer add
         * keys only when given, and position is sent plus one through withPosition.
         */
        class ProductClicked(
            show: ShowSummary,
            location: Location?,
            position: Int,
            source: Source? = null,
            mediaUnit: MediaUnit? = null,
            referrerUrl: Referrer? = null,
        ) : Event(
            "Product Clicked",
            getToProperties(listOfNotNull(show, location)).apply {
                source?.let { put("source", it.name) }
                mediaUnit?.let { put("media_unit", it.paramValue) }
                referrerUrl?.let { put("referrer_url", it.paramValue) }
            }.withPosition(position),
        )

        class ProductListFiltered(
            filter: Filter,
            productList: com.brironex.data.contentful.ProductList,
            location: Location,
        ) : Event(
            "Product List Filtered",
            getToProperties(listOf(productList, location, filter)),
        )

        class ProductListViewed(
            productList: com.brironex.data.contentful.ProductList,
            location: Location,
            source: Source? = null,
        ) : Event(
            "Product List Viewed",
            getToProperties(listOf(productList, location)).apply {
                source?.let { put("source", it.name) }
            },
        )

        class ProductShared(show: Show, location: Location, sharedApp: SharedApp) : Event(
            "Product Shared",
            getToProperties(listOf(show, location, sharedApp)),
        )

        /**
         * Starts from the location's own property map. query is always put, even when null, while
         * the two filter keys appear only when a price filter label is given.
         */
        class ProductsSearched(query: String?, priceFilterLabel: String?, location: Location) : Event(
            "Products Searched",
            location.analyticsProperties.apply {
                put("query" to query)
                priceFilterLabel?.let {
                    put("filter_by" to "price")
                    put("filter_value" to priceFilterLabel)
                }
            },
        )

        class ProductViewed(show: Show, location: Location) : Event(
            "Product Viewed",
            getToProperties(listOf(show, location)),
        )

        class PromotionClicked(promotion: AnalyticsPromotion, location: Location, position: Int?, mediaUnit: MediaUnit?, referrerUrl: Referrer?) : Event(
            "Promotion Clicked",
            getToProperties(listOf(promotion, location)).apply {
                mediaUnit?.let { put("media_unit", it.paramValue) }
                referrerUrl?.let { put("referrer_url", it.paramValue) }
            }.withPosition(position),
        )

        class RegistrationStarted(authType: String, intent: String) : Event(
            "Registration Started",
            Properties().apply {
                put("auth_type", authType)
                put("intent", intent)
            },
        )

        /**
         * The price follows the ticket type. Rush and lottery use the price from their own
         * settings, and any other type uses the cheapest regular ticket price. A missing link in
         * any of these chains gives null.
         */
        class ShowTimeSelected(show: Show, showtime: Showtime, location: Location, ticketType: HoldType) : Event(
            "Show Time Selected",
            getToProperties(listOf(show, showtime, location)).apply {
                val value = when (ticketType) {
                    HoldType.RUSH -> show.rushSettings?.rushPrice?.value

                    HoldType.LOTTERY -> show.lotterySettings?.lotteryPrice?.value

                    else -> show.cheapestRegularTickets?.lowestPrice?.value
                }
                put("ticket_type" to ticketType)
                put("display_price" to value)
            },
        )

        class SegmentConsentPreferenceUpdated : Event("Segment Consent Preference Updated")

        class SurveyQuestionAnswered(
            surveyId: String,
            surveyTitle: String,
            questionId: String,
            questionTitle: String,
            answer: List<String>,
        ) : Event(
            "Survey Question Answered",
            propertiesOf(
                "survey_id" to surveyId,
                "survey_title" to surveyTitle,
                "question_id" to questionId,
                "question_title" to questionTitle,
                "answer" to answer,
            ),
        )
    }

    /**
     * UI placement of a tracked item, rendered by paramValue into the media_unit string.
     */
    sealed class MediaUnit {
        data object AdUnit : MediaUnit()
        data object Carousel : MediaUnit()
        data class ProductList(val indexOnPage: Int = 0, val title: String? = null) : MediaUnit()
        data object RecommendedProductCarousel : MediaUnit()
        data class RecommendedProductList(val indexOnPage: Int = 0, val title: String? = null) : MediaUnit()
        data object SuperHero : MediaUnit()
        data object ProductSearchPage : MediaUnit()
        data object TrailerFromWatchButton : MediaUnit()
        data object AlertHub : MediaUnit()
        data class CategoryPage(val indexOnPage: Int, val title: String?) : MediaUnit()
        data class SimilarProducts(
            val indexOnPage: Int = 0,
            val title: String? = null
        ) : MediaUnit()
        /**
         * Unlike its siblings, this is a plain class, so two instances with equal fields are not
         * equal.
         */
        class ProductListBoosted(
            val indexOnPage: Int,
            val title: String?
        ) : MediaUnit()

        companion object {
            /**
             * Use this when a module is a flat product list, or a product list nested within a sub-component.
             */
            fun productList(indexOnPage: Int = 0, title: String? = null) = ProductList(indexOnPage, title)
            /**
             * Use this when a module is a carousel of swipeable modules.
             */
            @JvmStatic
            fun carousel() = Carousel
            /**
             * Use this when a module is an ad unit.
             */
            @JvmStatic
            fun adUnit() = AdUnit
            /**
             * Use this when a module has a single, prominent element to interact with.
             */
            @JvmStatic
            fun superHero() = SuperHero
            /**
             * Use this when a module is a product search module.
             */
            @JvmStatic
            fun productSearchPage() = ProductSearchPage
            /**
             * Use this when a module is a product list on a category page.
             */
            fun categoryPage(indexOnPage: Int = 0, title: String? = null) = CategoryPage(indexOnPage, title)
            /**
             * Use this when a module displays recommended products.
             */
            fun recommendedProductList(indexOnPage: Int = 0, title: String? = null) = RecommendedProductList(indexOnPage, title)
            /**
             * Use this when a module displays recommended products as a carousel.
             */
            fun recommendedProductCarousel() = RecommendedProductCarousel
        }

        /**
         * The when is exhaustive over the sealed class, so a new subtype fails to compile until it
         * gets a branch. Indexed types go through buildParamValue: ProductList(2, "Top") gives
         * "productList_3_Top", and CategoryPage(0, null) gives "categoryPageListing_1".
         */
        val paramValue: String get() {
            return when (this) {
                is ProductList ->
                    buildParamValue("productList", indexOnPage, title)

                is Carousel -> "carousel"
                is AdUnit -> "adUnit"
                is SuperHero -> "superHero"
                is ProductSearchPage -> "productSearchPage"
                is CategoryPage -> buildParamValue("categoryPageListing", indexOnPage, title)
                is SimilarProducts ->  buildParamValue("similarProducts", indexOnPage, title)
                is RecommendedProductList -> buildParamValue("recommendedProductList", indexOnPage, title)
                is RecommendedProductCarousel -> "recommendedProductCarousel"
                is TrailerFromWatchButton -> "trailer_fromWatchButton"
                is AlertHub -> "alertHub"
                is ProductListBoosted -> buildParamValue("productListBoosted", indexOnPage, title)
            }
        }

        private fun buildParamValue(
            prefix: String,
            indexOnPage: Int,
            title: String?,
        ) = prefix + "_" + startingAtOne(indexOnPage) + addingTitle(title)
    }

    /**
     * Zero and negatives map to 1, and other values are shifted up by one: 0 gives 1, 1 gives 2, 4
     * gives 5 and -3 gives 1.
     */
    fun startingAtOne(position: Int) = if (position <= 0) 1 else position + 1

    /**
     * A null title adds nothing; otherwise the title is appended after an underscore.
     */
    fun addingTitle(title: String?) = title ?.let { "_$it"} ?: ""

    /**
     * The page a click came from, rendered by paramValue as a path for referrer_url.
     */
    sealed class Referrer {
        data object Home : Referrer()
        data object Search : Referrer()
        data class Category(val slug: String) : Referrer()
        data class ProductPage(val slug: String) : Referrer()
        data object OrderConfirmation : Referrer()
        data object AlertHub : Referrer()

        companion object {
            @JvmStatic
            fun home() = Home
            @JvmStatic
            fun search() = Search
            fun category(slug: String) = Category(slug)
            fun orderConfirmation() = OrderConfirmation
        }

        /**
         * Fixed pages map to path strings, while Category and ProductPage pass their slug through
         * unchanged.
         */
        val paramValue: String
            get() = when (this) {
                is Home -> "/"
                is Search -> "/search"
                is Category -> slug
                is ProductPage -> slug
                is OrderConfirmation -> "/checkout/order-confirmation"
                is AlertHub -> "/alert-hub"
            }
    }

    /**
     * Converts a zero-based position to one-based in place, so 0 becomes 1, and a null position
     * stays null.
     */
    private fun Properties.withPosition(position: Int?) = apply {
        put("position", position?.plus(1))
    }

    /**
     * Rebuilt on each read, so every track call sees the current adjust id. The adjust_id context
     * key is added only when the device manager has one.
     */
    private val options: Options
        get() {
            val options = Options()
            deviceManager.adjustDeviceId?.let {
                options.putContext("adjust_id", it)
            }
            return options
        }

    enum class Source {
        SEARCH,
        ORDER_CONFIRMATION,
        RECENTLY_VIEWED,
        ORDER_CONFIRMATION_CAROUSEL,
        EXCLUSIVE_DEALS,
    }

    enum class CollectionSource {
        HOME,
        WATCHLIST,
    }
}
