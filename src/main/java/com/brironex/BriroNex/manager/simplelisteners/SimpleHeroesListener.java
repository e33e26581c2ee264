/*
 * Does nothing on each HeroesManager.HeroesListener callback, so a subclass overrides only what it
 * handles. Location loads report start, result and failure by location id; id-based loads return
 * the requested ids with the heroes.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import com.brironex.BriroNex.manager.HeroesManager;
import com.brironex.data.hero.HeroBase;
import com.brironex.server.ServerResponse;
import com.brironex.server.api.call.ApiGetHeroes;

import java.util.ArrayList;

public class SimpleHeroesListener implements HeroesManager.HeroesListener {
    @Override public void onStartLoadLocationHeroes(int locationId) {}
    @Override public void onLocationHeroesLoaded(int locationId, ArrayList<HeroBase> heroes) {}
    @Override public void onLocationHeroesFailed(int locationId, ServerResponse response) {}
    @Override public void onIdsHeroesLoaded(ApiGetHeroes.HeroType type, ArrayList<Integer> ids, ArrayList<HeroBase> heroes) {}
}
