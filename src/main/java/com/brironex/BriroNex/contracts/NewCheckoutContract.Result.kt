package com.brironex.BriroNex.contracts
