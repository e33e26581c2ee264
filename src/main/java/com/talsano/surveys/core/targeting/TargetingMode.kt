package com.talsano.surveys.core.targeting

/** LOCAL decides targeting on the device alone; BACKEND also needs the backend's results. */
enum class TargetingMode { LOCAL, BACKEND }
