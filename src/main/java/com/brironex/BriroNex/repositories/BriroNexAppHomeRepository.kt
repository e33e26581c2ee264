package com.brironex.BriroNex.repositories

import com.brironex.data.contentful.BriroNexAppHome

interface BriroNexAppHomeRepository {
    /** Results for the app home with this id arrive through callback as Resource states. */
    fun getAppHome(id: String, callback: (resource: Resource<BriroNexAppHome>) -> Unit)
}
