/*
 * Pairs app home content with the hero list shown beside it.
 */
package com.brironex.BriroNex.viewmodel

import com.brironex.BriroNex.manager.filter.HeroDisplay
import com.brironex.data.contentful.BriroNexAppHome

data class HomeData(
    val appHome: BriroNexAppHome,
    val heroes: List<HeroDisplay>
)
