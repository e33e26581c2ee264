/*
 * Shows a fixed array of payment method types as rows, each with a label and an icon resolved
 * through the method with the given context, and marks one row as highlighted. A tap on any row
 * hands that method to the listener. The adapter itself never changes which row is highlighted.
 */
package com.brironex.BriroNex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.R
import com.brironex.data.PaymentMethodType

/**
 * highlightPosition is fixed at construction. Null highlights no row, and so does an index outside
 * the array.
 */
class PaymentMethodsAdapter(private val items: Array<PaymentMethodType>, private val highlightPosition: Int?, private val context: Context, val listener: Listener) :
    RecyclerView.Adapter<PaymentMethodsAdapter.PaymentMethodViewHolder>() {

    interface Listener {
        fun onClicked(method: PaymentMethodType)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_payment_method_item, parent, false)
        return PaymentMethodViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        val method = items[position]
        holder.label.text = method.label(context)
        holder.icon.setImageDrawable(method.icon(context))
        // INVISIBLE rather than GONE keeps the indicator's layout space in rows that are not
        // highlighted.
        holder.selectedIndicator.visibility = if (highlightPosition != position) View.INVISIBLE else View.VISIBLE
        holder.itemView.setOnClickListener { listener.onClicked(method) }
    }

    class PaymentMethodViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(R.id.payment_label)
        val icon: ImageView = view.findViewById(R.id.payment_icon)
        val selectedIndicator: View = view.findViewById(R.id.selected_indicator)
    }
}
