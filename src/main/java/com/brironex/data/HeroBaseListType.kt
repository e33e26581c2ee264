/*
 * Captures the generic ArrayList<HeroBase> type so Gson can deserialize hero lists.
 */
package com.brironex.data

import com.google.gson.reflect.TypeToken
import com.brironex.data.hero.HeroBase
import java.util.ArrayList

class HeroBaseListType : TypeToken<ArrayList<HeroBase>>() {}
