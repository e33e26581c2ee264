package com.talsano.surveys.utils

typealias TimestampProvider = com.talsano.surveys.core.providers.TimestampProvider
