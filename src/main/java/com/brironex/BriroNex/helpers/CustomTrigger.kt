package com.brironex.BriroNex.helpers

/** When an in-app message may be shown; [value] is the message payload's "trigger". */
enum class CustomTrigger(val value: String) {
    APP_OPEN("app_open")
}
