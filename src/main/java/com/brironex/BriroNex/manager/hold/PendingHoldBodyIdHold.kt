/*
 * Pairs a hold body id with the HoldManager.HoldListener to notify, passing the context on to
 * PendingHoldBase.
 */
package com.brironex.BriroNex.manager.hold

import android.content.Context
import com.brironex.BriroNex.manager.HoldManager

class PendingHoldBodyIdHold(
        context: Context?,
        val holdBodyId: String,
        val holdListener: HoldManager.HoldListener) : PendingHoldBase(context)
