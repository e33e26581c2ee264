/*
 * Lists the next 90 days in a bottom sheet of tappable rows. Each row's selected state lives in
 * the activity-scoped filter view model, not in the adapter. Tapping toggles a day there and
 * redraws its row, Clear empties the selection and redraws every row, and Apply submits the dates
 * and then closes the sheet.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironex.BriroNex.databinding.FragmentCalendarFilterBinding
import com.brironex.BriroNex.viewmodel.FilterViewModel
import com.brironex.data.DateNoTime
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar

/** Picks the days the shows are filtered by; the filter runs again when the days are applied. */
class CalendarFilterFragment : BottomSheetDialogFragment() {
    private val filterViewModel by activityViewModels<FilterViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCalendarFilterBinding.inflate(inflater, container, false)
        // Offsets run from 0 to 89, so the first row is today and the last is 89 days ahead. Each
        // entry keeps the current time of day.
        val days = (0 until DAYS_SHOWN).map { offset -> Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) } }
        val adapter = DaysAdapter(days)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.clearButton.setOnClickListener {
            // The selection is cleared in the view model first, then every row is rebound to read
            // the empty state.
            filterViewModel.clearSelectedDates()
            adapter.notifyDataSetChanged()
        }
        binding.applyButton.setOnClickListener {
            filterViewModel.onDatesSubmitted()
            dismiss()
        }
        return binding.root
    }

    private inner class DaysAdapter(val days: List<Calendar>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(AppCompatTextView(parent.context).apply { setPadding(48, 32, 48, 32) }) {}

        override fun getItemCount() = days.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val day = days[position]
            val view = holder.itemView as AppCompatTextView
            view.text = DateFormat.format("EEEE, MMMM d", day)
            // Selection is read back from the view model on every bind, and unselected rows are
            // dimmed to 60% opacity.
            view.isSelected = filterViewModel.selectedDatesContains(day)
            view.alpha = if (view.isSelected) 1f else 0.6f
            view.setOnClickListener {
                // Toggles against the state currently shown, then rebinds the row at its current
                // adapter position so the new state is read back.
                filterViewModel.selectDate(DateNoTime(day), !view.isSelected)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }

    companion object {
        private const val DAYS_SHOWN = 90
    }
}
