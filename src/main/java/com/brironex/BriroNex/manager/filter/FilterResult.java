package com.brironex.BriroNex.manager.filter;

import java.util.ArrayList;

/**
 * The heroes a filter kept, in list order, and the range of their lowest prices (0 when none has
 * one).
 */
public class FilterResult {
    public ArrayList<HeroDisplay> heroes = new ArrayList<>();
    public float minLowestPrice = 0;
    public float maxLowestPrice = 0;
}
