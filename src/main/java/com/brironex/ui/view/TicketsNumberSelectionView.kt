/*
 * Keeps a ticket count between a minimum and a maximum, changed by the decrease and increase
 * buttons of the inflated layout. Every change goes through setValue, which clamps the value,
 * refreshes the label and button states and tells numberListener. defaultNumber only takes effect
 * through setRange; until the first range is set, the count stays at the initial minimum of 0.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.ViewTicketsNumberSelectionBinding
import com.brironex.BriroNex.extensions.clamp

/**
 * Single ticket selection view:
 *
 * [ - ]  X ticket(s)  [ + ]
 */
open class TicketsNumberSelectionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface TicketsNumberListener {
        fun onTicketsNumberChange(number: Int)
        fun onTicketsNumberReachedMaxValue() {}
    }

    private var binding: ViewTicketsNumberSelectionBinding

    /**
     * Starts at -1 so that the first setValue during init always counts as a change and fills in
     * the label.
     */
    var number = -1
        private set
    private var minValue = 0
    private var maxValue = 0
    private var isRangeSet = false
    var defaultNumber: Int = 0
        set(value) {
            field = value
            if (isRangeSet) setValue(value)
        }
    var numberListener: TicketsNumberListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding = ViewTicketsNumberSelectionBinding.inflate(LayoutInflater.from(context), this, true)
        initFromContext(context)
    }

    fun initFromContext(context: Context) {
        binding.decrease.setOnClickListener { setValue(number - 1) }
        binding.increase.setOnClickListener { setValue(number + 1) }
        // set default to minValue
        setValue(minValue)
    }

    /**
     * Set minimum and maximum ticket numbers for this item.
     */
    fun setRange(min: Int, max: Int) {
        require(min <= max) {
            "${javaClass.simpleName}: minimum number of tickets can't be bigger than the maximum number"
        }

        minValue = min
        maxValue = max
        // The first call starts from defaultNumber and later calls keep the current count. A value
        // outside the new range is pulled to the nearest bound, so a count of 7 with range 1..5
        // becomes 5.
        val previousValue = if (isRangeSet) number else defaultNumber
        when {
            previousValue < min -> setValue(min)
            previousValue > max -> setValue(max)
            !isRangeSet -> setValue(previousValue)
            else -> Unit
        }
        setIncreaseIcon(number >= maxValue)
        isRangeSet = true
    }

    private fun setValue(value: Int) {
        val previousValue = number
        number = value.clamp(minValue, maxValue) // just in case
        when (number) {
            // An unchanged value updates nothing. Tapping increase at the maximum (6 clamped back
            // to 5 for range 1..5) only reports that the maximum was reached.
            previousValue -> {
                if (previousValue == maxValue) numberListener?.onTicketsNumberReachedMaxValue()
            }
            else -> {
                // update UI
                binding.numberInternal.text = getNumberText(number)
                binding.decrease.isEnabled = number > minValue
                setIncreaseIcon(number >= maxValue)
                numberListener?.onTicketsNumberChange(number)
            }
        }
    }

    private fun setIncreaseIcon(hasReachedMax: Boolean) {
        // Activated means the count can still grow.
        binding.increase.isActivated = hasReachedMax.not()
    }

    /** A spinner stands in for the count while the range is being loaded. */
    fun showLoadingView() {
        binding.loadingView.visibility = VISIBLE
        binding.numberInternal.visibility = GONE
    }

    fun hideLoadingView() {
        binding.loadingView.visibility = GONE
        binding.numberInternal.visibility = VISIBLE
    }

    /**
     * The count both picks the plural form and fills its format argument. Subclasses can override
     * the text.
     */
    open fun getNumberText(value: Int): String =
        resources.getQuantityString(R.plurals.refine_ticket_selection_quantity_selection, value, value)

}
