package com.brironex.BriroNex.extensions
