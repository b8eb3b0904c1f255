/*
 * Static wrapper that forwards game analytics to the CCAnalyse SDK. init sets up the SDK context
 * with debug mode off, and onResume and onPause pass the activity lifecycle through. The remaining
 * methods log through CkLog and report accounts, purchases, item use and custom events. setAccount
 * stores the logged-in account in a shared static field that setLevel later updates, so setLevel
 * does nothing until setAccount has run at least once.
 */
package com.sylarix.township;

import android.app.Activity;
import android.content.Context;

import com.coco.CCAnalyse;
import com.coco.analyse.game.CCAccount;
import com.coco.analyse.game.CCPurchase;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class for work with analytics services.
 */
public class AnyAnalytics {
    private static final String TAG = "CocoAnalyse";

    /**
     * Last account passed to setAccount. It stays null until then, which is how setLevel knows
     * there is nothing to update.
     */
    private static CCAccount account = null;

    /**
     * Init analytics context.
     */
    public static void init(Context application, String appKey, String channel)
    {
        CCAnalyse.setDebugMode(false);
        CCAnalyse.initContext(application, appKey, channel);
    }

    public static void onResume(Activity activity)
    {
        CCAnalyse.onResume(activity);
    }

    public static void onPause(Activity activity)
    {
        CCAnalyse.onPause(activity);
    }

    /**
     * Set account for an analytics controller.
     */
    public static void setAccount(String accountId, String name, int level)
    {
        CkLog.d(TAG, "BI account - %s, name - %s, level - %s", accountId, name, level);
        account = CCAccount.createAccount(accountId);
        account.setName(name);
        account.setLevel(level);
        account.setGameServer("township_server");
        // Every account is reported with the same fixed server name and anonymous account type;
        // only the id, name and level vary between calls.
        account.setAccountType("ANONYMOUS");

        CCAccount.accountLogin(account);

        // Tencent tools for crash analytics
        try {
            // The crash-reporting class is looked up by reflection, so this code has no
            // compile-time dependency on it. If the class is absent or the call fails, the
            // exception is swallowed and the user id is simply not set.
            Class<?> bugly_crashreport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            Method setUserId = bugly_crashreport.getMethod("setUserId", String.class);
            setUserId.invoke(null, accountId);
        } catch (Exception e) { }
    }

    /**
     * Set analytics of the payment event.
     */
    public static void onPurchase(String itemId, int itemCount,  int itemPrice)
    {
        CkLog.d(TAG, "BI purchase item - %s, count - %s, price - %s", itemId, itemCount, itemPrice);
        CCPurchase.onPurchase(itemId, itemCount, itemPrice);
    }

    /**
     * Set analytics of the usage purchased item.
     */
    public static void onUse(String itemId,  int itemCount)
    {
        CkLog.d(TAG, "BI use item - %s, count - %s", itemId, itemCount);
        CCPurchase.onUse(itemId, itemCount);
    }

    /**
     * Set analytics of some events.
     */
    public static void logEvent(String eventId)
    {
        CkLog.d(TAG, "BI log event eventid - %s", eventId);
        CCAnalyse.onEvent(eventId, false);
    }
    /**
     * This method and onOnlineTimeEvent both send under the same "user_coins" event id. Only the
     * type, action and account fields in the map tell the events apart, and onOnlineTimeEvent adds
     * an OnlineTime entry.
     */
    public static void onEvent(String type, String action, String account_id)
    {
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type",type);
        hashMap.put("action",action);
        hashMap.put("account_id",account_id);
        CCAnalyse.onEvent("user_coins", hashMap,false);
    }

    public static void onOnlineTimeEvent(String type, String action, String account_id, long onlineTime)
    {
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type",type);
        hashMap.put("action",action);
        hashMap.put("account_id",account_id);
        hashMap.put("OnlineTime",onlineTime);
        CCAnalyse.onEvent("user_coins", hashMap,false);
    }

    /**
     * Set analytics of some events.
     */
    public static void logEvent(String eventId, Map<String, String> params)
    {
        // Values are copied into an Object-valued map because the SDK's onEvent takes Map<String,
        // Object>. params must not be null, since calling keySet() on null throws.
        Map<String, Object> hashMap = new HashMap<String, Object>();

        for (String key : params.keySet())
            hashMap.put(key, params.get(key));

        CkLog.d(TAG, "BI log event with event - %s -> %s", eventId, (new JSONObject(params)).toString());
        CCAnalyse.onEvent(eventId, hashMap, false);
    }

    /**
     * Set analytics of a user level.
     */
    public static void setLevel(int level)
    {
        // Changes the stored account object in place without calling accountLogin again.
        if (account != null) {
            CkLog.d(TAG, "BI levelup - %s", level);
            account.setLevel(level);
        }
    }
}
