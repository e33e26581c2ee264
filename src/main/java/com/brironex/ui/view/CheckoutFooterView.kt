/*
 * Builds the checkout footer: it inflates its layout, reads an inline flag from XML attributes,
 * and shows a price line, a collapsible hold summary, a terms disclaimer with one tappable phrase,
 * and an action button. User actions and layout changes go out through the single Listener: action
 * button taps, summary expansion changes, terms taps and height changes. The inline flag is read
 * once during construction and then decides which price labels showPriceInfo reveals and how
 * configureForHold formats the total. Callers fill the content with configureForHold and set
 * visibility with showPriceInfo and showPaymentTermsInfo.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.getFormattedStringWithDecimal
import com.brironex.BriroNex.extensions.px
import com.brironex.data.Show
import com.brironex.data.hold.Hold
import com.brironex.ui.Color
import com.brironex.ui.utils.FontUtils

import net.cachapa.expandablelayout.ExpandableLayout

class CheckoutFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by initAttrs during init. When true, the total label replaces the summary toggle,
     * the price is shown without the total wording, and the root starts on a white background.
     */
    private var shouldDisplayInline: Boolean = false

    var listener: Listener? = null

    /**
     * Holds a string resource id. Assigning null stores null but leaves the button's current text
     * unchanged.
     */
    var actionButtonText: Int? = null
        set(value) {
            field = value
            value?.let {
                findViewById<ActionButton>(R.id.action_button).setText(it)
            }
        }

    init {
        // Inflation must come first, because initAttrs and every findViewById below look up
        // children of this layout.
        View.inflate(context, R.layout.view_checkout_footer, this)

        initAttrs(attrs)

        findViewById<ActionButton>(R.id.action_button).setOnClickListener {
            listener?.onClickActionButton()
        }

        findViewById<FontTextView>(R.id.show_hold_summary_button).addUnderline()
        findViewById<FontTextView>(R.id.show_hold_summary_button).setOnClickListener {
            // Reads the current state so that each tap flips it: expanded collapses and collapsed
            // expands.
            val isCurrentlyExpanded = findViewById<ExpandableLayout>(R.id.hold_details_container).isExpanded
            toggleHoldDetailsVisibility(!isCurrentlyExpanded)
        }

        configureClickableTerms()
    }

    val isHoldDetailsCollapsed: Boolean
        get() {
            // Compares against COLLAPSED only, so any other container state counts as not
            // collapsed.
            return findViewById<ExpandableLayout>(R.id.hold_details_container).state ==
                ExpandableLayout.State.COLLAPSED
        }

    fun showPriceInfo(shouldShow: Boolean) {
        findViewById<FontTextView>(R.id.total_price_label).visibility = if (shouldShow) View.VISIBLE else View.GONE
        // The summary toggle appears only outside inline mode and the total label only inside it.
        // For example, shouldShow true with inline false shows the price and the toggle and hides
        // total_label, while shouldShow false hides all three.
        findViewById<FontTextView>(R.id.show_hold_summary_button).visibility =
            if (shouldShow && !shouldDisplayInline) View.VISIBLE else View.GONE
        findViewById<FontTextView>(R.id.total_label).visibility =
            if (shouldShow && shouldDisplayInline) View.VISIBLE else View.GONE

        val layoutParams = findViewById<ActionButton>(R.id.action_button).layoutParams as ConstraintLayout.LayoutParams
        // With the price hidden, the button gets a 24.px top margin instead. Assigning
        // layoutParams back on the next line applies the change.
        layoutParams.topMargin = if (!shouldShow) 24.px else 0
        findViewById<ActionButton>(R.id.action_button).layoutParams = layoutParams
    }

    fun showPaymentTermsInfo(shouldShow: Boolean) {
        findViewById<Group>(R.id.payment_terms_group).visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun hideHoldDetails() {
        toggleHoldDetailsVisibility(false)
    }

    fun configureForHold(hold: Hold, show: Show) {
        val totalPrice = hold.calculatedTotalPrice.getFormattedStringWithDecimal()
        // Inline mode shows the bare formatted total. Otherwise the total is inserted into the
        // checkout_footer_total string.
        findViewById<FontTextView>(R.id.total_price_label).text = if (shouldDisplayInline) totalPrice else resources.getString(R.string.checkout_footer_total, totalPrice)

        findViewById<HoldReviewDetailsView>(R.id.hold_details).setHold(hold, show.timeZone, show.hideAllocationDate)
        findViewById<HoldReviewDetailsView>(R.id.hold_details).setShowName(show.name)
        findViewById<HoldReviewDetailsView>(R.id.hold_details).setVenueName(show.venueName)
        findViewById<HoldReviewDetailsView>(R.id.hold_details).setPosterUrl(show.poster?.imageUrl)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CheckoutFooterView,
            0, 0
        )

        try {
            // Reads index 0 of the CheckoutFooterView styleable and defaults to false when the
            // attribute is absent. The finally block recycles the TypedArray even if the read
            // throws.
            shouldDisplayInline = attributes.getBoolean(0, false)
        } finally {
            attributes.recycle()
        }

        if (shouldDisplayInline) {
            // Any later toggleHoldDetailsVisibility call replaces this white background with a
            // drawable. That includes hideHoldDetails.
            findViewById<ConstraintLayout>(R.id.root_layout).background = ColorDrawable(android.graphics.Color.WHITE)
        }
    }

    private fun toggleHoldDetailsVisibility(shouldExpand: Boolean) {
        if (shouldExpand)
            findViewById<ExpandableLayout>(R.id.hold_details_container).expand()
        else
            findViewById<ExpandableLayout>(R.id.hold_details_container).collapse()

        findViewById<FontTextView>(R.id.show_hold_summary_button).setText(if (shouldExpand) R.string.checkout_footer_hide_summary else R.string.checkout_footer_show_summary)
        // Expanded uses the rounded sheet background and collapsed uses the top-shadow background.
        findViewById<ConstraintLayout>(R.id.root_layout).background = ContextCompat.getDrawable(context, if (shouldExpand) R.drawable.rounded_bottom_sheet_dialog else R.drawable.shadow_top)

        // Fires on every call, even when hideHoldDetails runs on a container that is already
        // collapsed.
        listener?.onChangeHoldDetailsExpansion(shouldExpand)
    }

    private fun configureClickableTerms() {
        val completeText = resources.getString(R.string.checkout_footer_disclaimer)
        val clickableTerms = resources.getString(R.string.checkout_footer_disclaimer_clickable_text)
        // indexOf returns -1 when the phrase is not in the full text. The end index is computed
        // first but is only used after that check.
        val clickableIndex = completeText.indexOf(clickableTerms)
        val clickableEndingIndex = clickableIndex + clickableTerms.length

        if (clickableIndex < 0) {
            // Without the phrase, the disclaimer keeps its layout text and gets no click handling.
            return
        }

        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // Draws the tappable phrase underlined, in Color.red, with the bold HKGrotesk
                // typeface.
                ds.isUnderlineText = true
                ds.color = Color.red
                ds.typeface = FontUtils.getTypeface(context, FontUtils.Font.HKGrotesk_Bold)
            }

            override fun onClick(widget: View) {
                listener?.onClickTermsAndConditions()
            }
        }

        val clickableTermsText = SpannableString(completeText)
        clickableTermsText.setSpan(clickableSpan, clickableIndex, clickableEndingIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<FontTextView>(R.id.payment_disclaimer).text = clickableTermsText
        // A ClickableSpan receives taps only with LinkMovementMethod set. The transparent
        // highlight stops the phrase from being tinted when tapped.
        findViewById<FontTextView>(R.id.payment_disclaimer).movementMethod = LinkMovementMethod.getInstance()
        findViewById<FontTextView>(R.id.payment_disclaimer).highlightColor = android.graphics.Color.TRANSPARENT
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reports only height changes, so width-only resizes are ignored. The first layout has
        // oldh 0, so any nonzero first height is reported.
        if (h != oldh) {
            this.listener?.onHeightChanged(h)
        }
    }

    interface Listener {
        fun onClickActionButton()
        fun onChangeHoldDetailsExpansion(shouldExpand: Boolean)
        fun onClickTermsAndConditions()
        fun onHeightChanged(height: Int)
    }
}
