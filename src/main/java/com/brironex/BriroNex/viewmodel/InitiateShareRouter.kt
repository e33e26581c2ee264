package com.brironex.BriroNex.viewmodel

/** Base of the routers that start a share flow. */
interface InitiateShareRouter
