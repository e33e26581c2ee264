package com.brironex.BriroNex.routers

/** Opens the screens the product page leads to. */
interface NewProductDetailsRouter
