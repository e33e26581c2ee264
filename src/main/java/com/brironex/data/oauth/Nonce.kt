package com.brironex.data.oauth

/** A one-time value UserManager holds until it is read once. */
class Nonce(val value: String)
