package com.brironex.BriroNex.devconsole

/**
 * Has no members, so implementing it adds no methods to a class.
 */
interface DevConsole
