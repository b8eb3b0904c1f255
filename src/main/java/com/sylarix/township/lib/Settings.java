/*
 * Holds the one shared Iap price table that the game's calls fill and read.
 */
package com.sylarix.township.lib;

public class Settings {
    public static final Iap iap = new Iap();
}
