package com.brironex.BriroNex.fragment

/** Fixed demo states the Alert Hub can start in instead of live data. */
enum class AlertHubFixtureVariant { Populated, LoggedOut, Loading, Empty, Booster, PushPrompt, AllSurfaces }
