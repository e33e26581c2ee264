/*
 * Collects the fixed retailer ids and the enums whose values fill analytics event properties. It
 * also holds small functions that map app states and models onto those enums. The mappers give
 * UNKNOWN or null when no constant fits, so callers must handle a missing value.
 */
package com.brironex.BriroNex.constants

import com.brironex.BriroNex.helpers.SeatSelectionError
import com.brironex.BriroNex.utils.RushState
import com.brironex.data.bookmark.Bookmark
import com.brironex.data.PaymentMethodType

/**
 * Values of the analytics event properties. Each value is the constant's name, so a property gets
 * the same text whether the enum or its value is sent.
 */
object AnalyticsFields {
    /**
     * All three retailer ids are fixed at 1.
     */
    const val RETAILER_ID_VALUE = 1
    const val RETAILER_DEPARTMENT_ID_VALUE = 1
    const val RETAILER_VERTICAL_ID_VALUE = 1

    enum class Source {
        ACCOUNT_SETTINGS, ALL_SHOWS, CAROUSEL, CHECKOUT, DEEPLINK, DIALOG, FILTER_PANEL, FIRST_LAUNCH, LOG_IN,
        LOTTERY, LOTTERY_ENTRY, LOTTO_ENTRY_CONF, MENU, MY_LIST, MY_ORDERS, NATIVE_DIALOG, ONBOARDING, OTHER,
        PRESALE, RED_BANNER, RUSH, RUSH_TICKETS, RUSH_UNLOCK_MODAL, SEARCH, SHOW_DETAILS, SHOW_GROUP, SIGN_UP,
        TAP_LINK, TICKET_SELECTION, UNKNOWN, YOU_REQUESTED;

        val value: String get() = name

        /**
         * Matching ignores case, so "deeplink" gives DEEPLINK; a null name also gives UNKNOWN.
         */
        companion object {
            /** The source named by a push message; UNKNOWN for a name it does not know. */
            @JvmStatic
            fun fromString(value: String?): Source =
                entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }

    enum class Intent {
        BOOKMARK, CHECKOUT, ENTER_LOTTERY, LOTTERY_ENTRY, OTHER, PURCHASE, RUSH_UNLOCK, SET_ALERT, SIGNUP,
        UNDETERMINED, UNLOCK_RUSH, WATCH_LIST;

        val value: String get() = name
    }

    enum class DaySelectionScreenSource {
        BEST_AVAILABLE, SELECT_SEATS, SHOW_DETAILS;

        val value: String get() = name
    }

    enum class FilterGroup { LOCATION, PRICE, TYPE }

    enum class Method { TAP_BACK, TAP_DONE, TAP_SIDE }

    enum class MarketingConsentContext { ACCOUNT_SETTINGS, SIGN_UP }

    enum class ConsentChannel { SMS }

    enum class CheckoutError { FORM_VALIDATION, GOOGLE_PAY_ERROR, SERVER_ERROR, THREE_DS_ERROR }

    enum class ThreeDSStatus {
        CHALLENGED, UNCHALLENGED, UNNECESSARY;

        val value: String get() = name
    }

    enum class Trigger { ENTER_LOTTERY }

    enum class SearchTrigger

    enum class ContentType {
        ;

        val value: String get() = name
    }

    enum class MenuItem { GIFT_CARDS, LOG_IN, LOG_OUT, MY_LIST, MY_ORDERS, SETTINGS, SIGN_UP, SUPPORT }

    enum class CloseMethod {
        CLOSE_BUTTON, MAIN_BUTTON;

        val value: String get() = name
    }

    enum class ContentAction {
        ;

        val value: String get() = name
    }

    enum class ContentModulePageSource {
        ;

        val value: String get() = name
    }

    enum class RushAvailabilityState {
        AVAILABLE, COUNTDOWN;

        val value: String get() = name

        companion object {
            /** Null when the rush is neither on sale nor counting down. */
            @JvmStatic
            fun getFromAvailability(state: RushState) = when {
                // Availability is checked first, so a state that is both available and counting
                // down reports AVAILABLE.
                state.isAvailable -> AVAILABLE
                state.isInCountdown -> COUNTDOWN
                else -> null
            }
        }
    }

    enum class RushLearnMoreSource {
        SHOW_DETAILS;

        val value: String get() = name
    }

    enum class SeatRemovalSource {
        CHART;

        val value: String get() = name
    }

    enum class ShareSource {
        NAV_BUTTON;

        val value: String get() = name
    }

    enum class BookmarkType {
        SHOW, SHOW_GROUP;

        companion object {
            /**
             * Matches on the constant's name, so a Bookmark.Type named SHOW gives SHOW. A null
             * type, or a name not listed here, gives null.
             */
            @JvmStatic
            fun fromType(type: Bookmark.Type?): BookmarkType? = entries.firstOrNull { it.name == type?.name }
        }
    }

    enum class PaymentMethod {
        CREDIT_CARD, GOOGLE_PAY;

        companion object {
            /**
             * Matches on the payment type's class; null or any other type gives null.
             */
            @JvmStatic
            fun fromType(type: PaymentMethodType?): PaymentMethod? = when (type) {
                is PaymentMethodType.CreditCard -> CREDIT_CARD
                is PaymentMethodType.GooglePay -> GOOGLE_PAY
                else -> null
            }
        }
    }

    enum class SeatSelectionErrorType {
        TOO_MANY_SEATS, DIFFERENTLY_PRICED_SEATS, ORPHAN_SEATS, NON_CONSECUTIVE_SEATS;

        val value: String get() = name

        companion object {
            /** Null for errors that are not about the chosen seats. */
            @JvmStatic
            fun fromError(error: SeatSelectionError?): SeatSelectionErrorType? = when (error) {
                is SeatSelectionError.TooManySeats -> TOO_MANY_SEATS
                // TooManySeats is matched by type, while the other three are matched by equality
                // with a single value.
                SeatSelectionError.DifferentlyPricedSeats -> DIFFERENTLY_PRICED_SEATS
                SeatSelectionError.NoOrphanSeats -> ORPHAN_SEATS
                SeatSelectionError.NonConsecutiveSeats -> NON_CONSECUTIVE_SEATS
                else -> null
            }
        }
    }
}
