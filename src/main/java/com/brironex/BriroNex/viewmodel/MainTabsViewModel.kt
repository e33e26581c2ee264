package com.brironex.BriroNex.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.brironex.BriroNex.activity.MainTabsActivity

/** Shared by the main tabs' fragments to ask the activity for another tab. */
class MainTabsViewModel : ViewModel() {
    private val _event = LiveEvent<Event>()
    val event: LiveData<Event> = _event

    sealed class Event {
        class OpenTab(val tab: MainTabsActivity.Tab) : Event()
    }

    fun openAllShows() {
        _event.setValue(Event.OpenTab(MainTabsActivity.Tab.ALL_SHOWS))
    }

    fun onSearchSelected() {
        _event.setValue(Event.OpenTab(MainTabsActivity.Tab.SEARCH))
    }
}
