/*
 * Starts the channel SDK, and a successful init hands on to the main activity's permission check.
 * CheckPermissionLogin asks the SDK to log in and only logs the outcome.
 */
package com.sylarix.township;

import android.app.Activity;

import com.playrixxiaomi.Sdk;
import com.sylarix.township.chukong.ChuKongActivity;

/**
 * Init and login through the channel SDK.
 */
public class QuickSDKManager {
    public interface IQuickSDKManager {
    }

    /**
     * Once the channel SDK is ready, login goes on through the permission request.
     */
    public static void init(Activity activity) {
        // ChuKongActivity.mChukongActivity must be set before init reports success. A failed init
        // is only logged, and no login begins from here.
        Sdk.getInstance().init(activity, new Sdk.Listener() {
            @Override
            public void onResult(boolean success, String message) {
                CkLog.dd("QuickSDKManager init success:%s, %s", success, message);
                if (success) {
                    ChuKongActivity.mChukongActivity.CheckPermission();
                }
            }
        });
    }

    public static void CheckPermissionLogin() {
        Sdk.getInstance().login(new Sdk.Listener() {
            @Override
            public void onResult(boolean success, String userId) {
                CkLog.dd("QuickSDKManager login success:%s, userId:%s", success, userId);
            }
        });
    }
}
