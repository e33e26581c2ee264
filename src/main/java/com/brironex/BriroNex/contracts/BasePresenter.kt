package com.brironex.BriroNex.contracts

/** What every screen presenter does: start with its view and tear down with it. */
interface BasePresenter {
    fun start()

    fun tearDown()
}
