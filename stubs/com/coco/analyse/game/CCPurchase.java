/*
 * Stand-in for the Coco analytics SDK's purchases (not served by any registry here): it records
 * each call with its values in Android's log under the tag "CCAnalyse".
 */
package com.coco.analyse.game;

import android.util.Log;

import com.coco.CCAnalyse;

public class CCPurchase {
    public static void onPurchase(String itemId, int itemCount, int itemPrice) {
        Log.i(CCAnalyse.TAG, "onPurchase " + itemId + " count=" + itemCount + " price=" + itemPrice);
    }

    public static void onUse(String itemId, int itemCount) {
        Log.i(CCAnalyse.TAG, "onUse " + itemId + " count=" + itemCount);
    }
}
