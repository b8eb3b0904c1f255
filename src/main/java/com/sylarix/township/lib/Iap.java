/*
 * Stores a price and a currency code for each sku as the game sets them. A later set for the same
 * sku replaces the earlier one, and a lookup returns the stored pair or null.
 */
package com.sylarix.township.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * The prices the game set for its skus.
 */
public class Iap {
    /**
     * An immutable pair that keeps the price as the string the game gave, such as "6.00", together
     * with its code, such as "CNY".
     */
    public static class CurrencyPrice {
        private final String price;
        private final String currencyCode;

        public CurrencyPrice(String price, String currencyCode) {
            this.price = price;
            this.currencyCode = currencyCode;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }

    private final Map<String, CurrencyPrice> prices = new HashMap<String, CurrencyPrice>();

    public void setCurrencyPrice(String sku, String price, String currencyCode) {
        prices.put(sku, new CurrencyPrice(price, currencyCode));
    }

    /**
     * null when the game set no price for sku.
     */
    public CurrencyPrice getCurrencyPrice(String sku) {
        return prices.get(sku);
    }
}
