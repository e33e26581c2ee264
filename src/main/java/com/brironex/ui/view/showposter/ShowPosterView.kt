/*
 * Shows a single show's poster tile, or a "see all" tile that ends a list, as a ConstraintLayout
 * built from an inflated view binding. The init block inflates the children, so the binding must
 * exist before posterDimensions or either configure method is used. configureForShow fills the
 * image, name, price, savings, badge and rating from a ShowSummary. It then pads the bottom so
 * that posters with fewer optional rows can match a shared slotCount. configureForShowList hides
 * those rows and turns the same view into the list-end tile.
 */
package com.brironex.ui.view.showposter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewShowPosterBinding
import com.brironex.BriroNex.extensions.badgeText
import com.brironex.BriroNex.extensions.checkAndSplitTwoWordString
import com.brironex.BriroNex.extensions.shouldHideRegularPrice
import com.brironex.data.ShowSummary
import com.brironex.ui.view.addCustomAccessibilityDoubleTapSpeech
import com.brironex.ui.view.showOrHideWithCondition
import kotlin.math.max

class ShowPosterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        ConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var binding: ViewShowPosterBinding
        private set

    /**
     * first is the container width and second is the image height; the setter swaps in new
     * LayoutParams objects, so constraints or margins from the layout resource are not kept on
     * those two views.
     */
    var posterDimensions: Pair<Int, Int> = Pair(0, 0)
        set(value) {
            field = value
            binding.container.layoutParams = LayoutParams(value.first, LayoutParams.WRAP_CONTENT)
            binding.posterImage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, value.second)
        }

    init {
        // Attaching to this view puts the inflated children inside the poster itself.
        binding = ViewShowPosterBinding.inflate(LayoutInflater.from(context), this, true)

        binding.ratingView.setStarDrawables(R.drawable.ic_star_pink_empty, R.drawable.ic_star_pink_half, R.drawable.ic_star_pink_full)

        // Forwarding the ripple's click to performClick means click listeners set on the poster
        // view fire when the image is tapped.
        binding.posterImageRipple.setOnClickListener {
            performClick()
        }
    }

    fun configureForShow(show: ShowSummary, hideRegularPrice: Boolean = false, slotCount: Int = 0) {
        // Undoes the see-all state, because a reused view may have been set up by
        // configureForShowList.
        binding.seeMoreLabel.visibility = View.GONE
        binding.posterImage.setImageURI(show.posterImageUrl)
        binding.showName.text = show.displayName
        binding.showName.visibility = View.VISIBLE

        // Collects the text of each row that is shown into one accessibility description; price
        // gets a trailing space, while savings and badge text are appended without one.
        var contentDesc = "${show.displayName} "

        val lowPrice = show.lowPriceForRegularTickets?.displayString
        binding.priceGroup.showOrHideWithCondition({ !lowPrice.isNullOrEmpty() && !show.shouldHideRegularPrice(hideRegularPrice) }) {
            binding.priceAmountLabel.text = lowPrice
            contentDesc += "$lowPrice "
        }

        val savingsBadgeText = show.savingsMessage.checkAndSplitTwoWordString()
        binding.savingsBadgeGroup.showOrHideWithCondition({ !savingsBadgeText.isNullOrEmpty() }) {
            binding.savingsBadgeSaveLabel.text = savingsBadgeText
            contentDesc += "$savingsBadgeText"
        }

        val badgeText = badgeText(show, resources)
        binding.rushLotteryBadge.showOrHideWithCondition({ !badgeText.isNullOrEmpty() }) {
            it.text = badgeText
            contentDesc += "$badgeText"
        }

        binding.ratingView.showOrHideWithCondition({ show.rating != null }) {
            show.rating?.let { rating -> binding.ratingView.setRating(rating.toFloat()) }
        }

        // Example: slotCount 3, with a rating and a shown regular price, gives 2 features and one
        // padding unit; the default slotCount 0 clamps to zero.
        val showExtraSpace = max(slotCount - show.getPosterFeaturesCount(!hideRegularPrice), 0)
        binding.extraSpace.layoutParams.height = resources.getDimensionPixelSize(R.dimen.show_poster_extra_feature_padding) * showExtraSpace

        setContentDescription(contentDesc)
        addCustomAccessibilityDoubleTapSpeech(context.getString(R.string.accessibility_open_show))
    }

    /** Colours the name and price texts; [colorRes] is a colour resource id. */
    fun setPrimaryTextColor(@ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        listOf(binding.showName, binding.priceFromLabel, binding.priceAmountLabel).forEach { it.setTextColor(color) }
    }

    fun configureForShowList(title: String) {
        binding.posterImage.setActualImageResource(R.drawable.show_poster_see_all_background_image)
        binding.seeMoreLabel.visibility = View.VISIBLE
        binding.showName.visibility = View.INVISIBLE
        binding.priceGroup.visibility = View.GONE
        binding.rushLotteryBadge.visibility = View.GONE
        binding.ratingView.visibility = View.GONE
        binding.savingsBadgeGroup.visibility = View.GONE

        // The title is formatted into both the description and the double-tap speech.
        contentDescription = context.getString(R.string.show_poster_see_all_content_desc, title)
        addCustomAccessibilityDoubleTapSpeech(context.getString(R.string.show_poster_see_all_content_desc, title))
    }
}
