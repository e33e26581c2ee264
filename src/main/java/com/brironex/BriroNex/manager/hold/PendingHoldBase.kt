package com.brironex.BriroNex.manager.hold

import android.content.Context

/**
 * A hold request kept until it can be sent.
 */
abstract class PendingHoldBase(context: Context?)
