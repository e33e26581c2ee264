package com.talsano.surveys.entities.models

/** This device's anonymous respondent; verified once the contacts API accepted its user credentials. */
data class Respondent(val uuid: String, val isVerified: Boolean)
