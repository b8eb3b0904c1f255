/*
 * Sends one counted analytics event through MobclickAgent against the engine's activity, tagged
 * with the sku; amount becomes the event's numeric value.
 */
package com.sylarix.township;

import com.sylarix.engine.Engine;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMengAnalytics {
    /**
     * Reports the event with the sku, counted by amount.
     */
    public static void onEvent(String eventId, String sku, int amount) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sku", sku);
        MobclickAgent.onEventValue(Engine.getActivity(), eventId, map, amount);
    }
}
