/*
 * Shows a spinner of payment methods and reports the user's pick to a Listener. configure() sorts
 * the given methods by sortingRank, appends an Add card entry and maps each to an adapter Item.
 * When Add card is the only entry, it also adds a prompt item with no payment method at the top.
 * It then installs a fresh adapter and selection callback and selects the requested method. Any
 * selection clears errorMessage and forwards the item's method, which may be null, to listener.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brironex.BriroNex.R
import com.brironex.data.PaymentMethodType
import com.brironex.ui.utils.FontUtils
import com.brironex.ui.view.spinner.ReselectableSpinner

class PaymentMethodView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates the layout into this view so the helper text and spinner lookups below can find
        // their children; it must run before errorMessage is set or configure is called.
        View.inflate(context, R.layout.view_payment_method, this)
    }

    var listener: Listener? = null

    /**
     * The setter shows the helper text with the message only when it is non-empty, so assigning
     * null or "" hides it.
     */
    var errorMessage: String? = null
        set(value) {
            field = value
            findViewById<FontTextView>(R.id.helper_text).showOrHideWithCondition(
                predicate = { !errorMessage.isNullOrEmpty() },
                action = { it.text = errorMessage }
            )
        }

    /**
     * Each call replaces the adapter and the selection callback, so calling it again rebuilds the
     * list from scratch.
     */
    fun configure(
        paymentMethods: List<PaymentMethodType>,
        selectedPaymentMethod: PaymentMethodType?
    ) {
        // First, create a sorted mutable payment method list, which appends an "Add card" option
        val paymentMethodList =
            paymentMethods.sortedBy { it.sortingRank() }.toMutableList().apply {
                // Add card is appended after sorting, so it always sits last no matter what
                // sortingRank returns.
                add(PaymentMethodType.AddCard())
            }

        // Find the index to display as currently selected
        val indexToSelect = if (selectedPaymentMethod != null) {
            // Select the last item in the list whose type matches
            paymentMethodList.indexOfLast {
                // Matches on runtime class, not equality, so any method of the same subtype counts
                // and the last one wins; for two same-class entries at 0 and 1, index 1 is chosen,
                // and no match gives -1, coerced to 0.
                it::class == selectedPaymentMethod::class
            }.coerceAtLeast(0)
        } else {
            // Select the first item by default in this case
            0
        }

        // Convert to adapter items
        val adapterItems =
            paymentMethodList.map {
                it.toAdapterItem(context = context)
            }.toMutableList().apply {
                // If there's only the one "Add card" option, add an option at the top instructing
                // the user to select a payment method
                if (paymentMethodList.size == 1 &&
                    paymentMethodList.first() is PaymentMethodType.AddCard) {
                    // The prompt carries a null payment method. The selection index was computed
                    // before this insert, so index 0 now refers to the prompt.
                    add(0, PaymentMethodAdapter.Item(
                        label = resources.getString(R.string.checkout_select_payment_method),
                        icon = null,
                        paymentMethod = null
                    ))
                }
            }

        // Register spinner callbacks
        val adapter = PaymentMethodAdapter(context, adapterItems)
        with(findViewById<ReselectableSpinner>(R.id.spinner_view)) {
            this.adapter = adapter

            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Runs for every selection, including the one set programmatically below, so
                    // any shown error is cleared.
                    errorMessage = null
                    // The position indexes adapter.items, which includes the prompt row, so the
                    // listener can receive null.
                    val selectedPaymentMethod = adapter.items[position].paymentMethod
                    listener?.onSelectPaymentMethod(selectedPaymentMethod)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            // Called after the callback is attached, so the initial selection can also reach the
            // listener.
            setSelection(indexToSelect)
        }
    }

    interface Listener {
        fun onSelectPaymentMethod(paymentMethod: PaymentMethodType?)
    }

    private fun PaymentMethodType.toAdapterItem(context: Context): PaymentMethodAdapter.Item =
        PaymentMethodAdapter.Item(
            label = this.label(context),
            icon = this.icon(context),
            paymentMethod = this
        )

    /**
     * Adapter to display payment method list
     */
    private class PaymentMethodAdapter(
        context: Context,
        val items: List<Item>
    ) : ArrayAdapter<PaymentMethodAdapter.Item>(context, R.layout.adapter_general_spinner_kondo, items) {

        // A null icon hides the row's icon view; a null paymentMethod marks the prompt row.
        data class Item(
            val label: String,
            val icon: Drawable? = null,
            val paymentMethod: PaymentMethodType? = null
        )


        // Resolved once per adapter and shared by every row, rather than looked up on each bind.
        private val typeface: Typeface = FontUtils.getTypeface(context, FontUtils.Font.AktivGrotesk_Regular)
        private val textColor = ContextCompat.getColor(context, R.color.blueberry_100)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            /**
             * Both the closed spinner and its dropdown inflate the same row layout and bind it the
             * same way, so they look alike.
             */
            val view = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.adapter_payment_method_item, parent, false)

            val item = items[position]

            configure(view, item)

            return view
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.adapter_payment_method_item, parent, false)

            val item = items[position]

            configure(view, item)

            return view
        }

        // Sets every field on each call because recycled rows still hold an earlier item's icon
        // and text.
        private fun configure(view: View, item: Item) {
            view.findViewById<ImageView>(R.id.payment_icon).showOrHideWithCondition(
                predicate = { item.icon != null },
                action = { it.setImageDrawable(item.icon) }
            )
            view.findViewById<FontTextView>(R.id.payment_label).apply {
                text = item.label
                typeface = this@PaymentMethodAdapter.typeface
                setTextColor(textColor)
                includeFontPadding = false
            }
            // Hide the "selected" indicator
            view.findViewById<ImageView>(R.id.selected_indicator).isVisible = false
        }
    }
}
