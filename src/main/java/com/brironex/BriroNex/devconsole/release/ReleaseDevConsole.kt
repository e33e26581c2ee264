package com.brironex.BriroNex.devconsole.release

import com.brironex.BriroNex.devconsole.DevConsole

/** The console of a release build: nothing is overridden. */
class ReleaseDevConsole : DevConsole {
    override fun isOverrideApiAddressLocal() = false
}
