/*
 * Builds the intents that open a show's rush, lottery and details screens. The calendar and review
 * variants both go through getIntentForShowDetails, so every show page intent carries the same set
 * of extras.
 */
package com.brironex.BriroNex.utils

import android.content.Context
import android.content.Intent
import com.brironex.BriroNex.activity.NewLotteryActivity
import com.brironex.BriroNex.activity.NewRushActivity
import com.brironex.BriroNex.activity.ProductDetailsActivity
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.data.ShowReviewModalParams
import java.util.Calendar

/** Intents that open a show's screens. */
object ShowRoutingUtils {
    /**
     * Delegates to the activity's own factory, which chooses the extras.
     */
    @JvmStatic
    fun getIntentForRush(context: Context, showId: Int): Intent = NewRushActivity.newInstance(context, showId)

    @JvmStatic
    fun getIntentForLottery(context: Context, showId: Int): Intent = NewLotteryActivity.newInstance(context, showId)

    /** The show page; without [animate] it opens with no transition. */
    @JvmStatic
    fun getIntentForShowDetails(
        context: Context,
        showId: Int,
        calendarLink: CalendarLink? = null,
        openToRush: Boolean = false,
        openToLottery: Boolean = false,
        source: AnalyticsFields.Source? = null,
        animate: Boolean = true,
    ): Intent = Intent(context, ProductDetailsActivity::class.java).apply {
        // Every extra is written even at its default, so a null calendarLink or source is put as a
        // null value and the false flags are present too.
        putExtra("showId", showId)
        // CalendarLink is Serializable, so it travels as a serializable extra.
        putExtra("calendarLink", calendarLink)
        putExtra("openToRush", openToRush)
        putExtra("openToLottery", openToLottery)
        putExtra("source", source)
        // Only a false animate changes the flags.
        if (!animate) addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }

    /** The show page opening its calendar, on [calendar] when given. */
    @JvmStatic
    fun getIntentForCalendar(context: Context, showId: Int, calendar: Calendar?): Intent =
        getIntentForShowDetails(context, showId, calendar?.let { CalendarLink.SelectDate(it) } ?: CalendarLink.Open)

    /** The show page opening the website's review form of the order in [params]. */
    @JvmStatic
    fun getIntentForReviewModal(context: Context, showId: Int, params: ShowReviewModalParams?): Intent =
        getIntentForShowDetails(context, showId).apply {
            // A null params leaves the intent as a plain show page with no review link.
            params?.run {
                // The link is built on briroNexWebsiteUrl and joins the location's SEO name, the
                // show path, the order id and the order secret as query values.
                putExtra("reviewModalLink", "${ServerUtils.briroNexWebsiteUrl}/$locationSeoName/$showPath?showReviewModal=true&oid=$orderId&ocs=$orderSecret")
            }
        }
}
