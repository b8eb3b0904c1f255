/*
 * Main game activity for this channel build. It forwards each lifecycle and result callback to the
 * channel Sdk singleton after calling super, gates startup on a network check, and initializes
 * QuickSDK only once a working connection is found. onCreate sets up video ads before
 * super.onCreate, then publishes the instance in the static mChukongActivity, which
 * isConnectedQ29, the dialogs and the helpers depend on. Permission results go through a
 * PermissionHelper, whose callbacks either finish a pending picture download or continue to
 * QuickSDK login.
 */
package com.sylarix.township.chukong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.coco.lib.CKUniplay;
import com.sylarix.township.CkLog;
import com.sylarix.township.QuickSDKManager;
import com.sylarix.township.chukong.protocol.ProtocolActivity;
import com.sylarix.township.chukong.util.CheckUpdate;
import com.sylarix.township.chukong.util.DownPic;
import com.sylarix.township.permission.PermissionHelper;
import com.sylarix.township.permission.PermissionInterface;
import com.playrixxiaomi.Extend;
import com.playrixxiaomi.Sdk;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class ChuKongActivity extends CkBaseActivity implements PermissionInterface {
    /**
     * Update checker singleton, fetched again on each CKCheckUpdate call.
     */
    private static CheckUpdate ckupdate;

    /**
     * Static handle to the live activity. It is set in onCreate and read from static methods and
     * background threads.
     */
    public static ChuKongActivity mChukongActivity;

    public QuickSDKManager.IQuickSDKManager mIQuickSDKManager;

    private static PermissionHelper mPermissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CkLog.dd("ChukongActivity onCreate() chukong");

        // Runs before super.onCreate, so the ad SDK is added and its lifecycle callbacks are
        // registered before the base class does its own create work.
        initVideoAds();

        super.onCreate(savedInstanceState);
        // Must be assigned before checkNewNetWorkState, because isConnectedQ29 reads this static
        // field rather than using this.
        mChukongActivity = this;
        mPermissionHelper = new PermissionHelper(this, this);

        checkNewNetWorkState();
    }

    @Override
    public void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
        // Ends the whole process once the SDK has cleaned up, so no static state such as
        // mChukongActivity or mPermissionHelper carries over into a later activity instance.
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Connectivity check used below Android Q. With no connected network, it shows a
     * non-cancelable dialog whose button reruns this method, so the dialog keeps coming back until
     * a network is up. When connected, only a Wi-Fi or mobile network in the CONNECTED or
     * CONNECTING state leads to QuickSdkInit; a connection of any other type returns without
     * initializing.
     */
    public void checkNetWorkState(){

        System.out.println("ConnectivityManagerConnectivityManager");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //如果未连接网络，判断后弹出对话框提示用户进行网络设置
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    ChuKongActivity.this);
            builder.setTitle("提示！")
                    .setMessage("无可用网络，请设置可用网络")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    checkNetWorkState();
                                }
                            }).show();
        } else {
            System.out.println("可用网络");

            // 得到网络类型信息
            // 获取NetworkInfo对象
            NetworkInfo wifiNetworkInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
            // getNetworkInfo can return null, which becomes a null state here and falls through to
            // the mobile check.
            NetworkInfo.State wifiInfo = null == wifiNetworkInfo ? null : wifiNetworkInfo.getState();
            // 获取NetworkInfo对象
            if( null != wifiInfo
                    && (NetworkInfo.State.CONNECTED == wifiInfo || NetworkInfo.State.CONNECTING == wifiInfo) )
            {
                //WIFI
                runOnUiThread(new Runnable() {
                    public void run() {
                        QuickSdkInit();
                    }
                });

            }
            else
            {
                NetworkInfo mobileNetworkInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
                NetworkInfo.State mobileInfo = null == mobileNetworkInfo ? null : mobileNetworkInfo.getState();
                // 获取NetworkInfo对象
                if( null != mobileInfo
                        && (NetworkInfo.State.CONNECTED == mobileInfo || NetworkInfo.State.CONNECTING == mobileInfo) )
                {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            QuickSdkInit();
                        }
                    });
                }
            }
        }
    }
    public void checkNewNetWorkState(){
        // On Android Q and above, the active network's internet capability is checked first and a
        // real request confirms it. Here the no-network dialog closes the activity instead of
        // retrying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!isConnectedQ29()) {
                new AlertDialog.Builder(this)
                        .setTitle("提示！")
                        .setMessage("无可用网络，请设置可用网络")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        finish();
                                    }
                                }).show();
            } else {
                sendRequestWithHttpURLConnection();
            }
        } else {
            checkNetWorkState();
        }
    }

    /**
     * Returns true only when an active network exists and advertises NET_CAPABILITY_INTERNET. That
     * capability does not prove the internet is reachable, which is why checkNewNetWorkState
     * follows it with a request.
     */
    public static boolean isConnectedQ29(){
        ConnectivityManager cm = (ConnectivityManager) mChukongActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if( null == network)
            return false;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if( null == capabilities )
            return false;
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private void sendRequestWithHttpURLConnection(){
        System.out.println("sendRequestWithHttpURLConnection");
        // The request runs on a new thread because network I/O is not allowed on the main thread.
        // A 200 response leads to QuickSdkInit on the UI thread, and any exception shows a dialog
        // that finishes the activity. Any other status code leads to nothing further, and finally
        // always disconnects.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    System.out.println("runrunrunrun ");
                    URL url = new URL("https://www.baidu.com");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    if(connection.getResponseCode() == 200) {
                        handleResponse();
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(mChukongActivity)
                                    .setTitle("提示！")
                                    .setMessage("应用网络被禁止使用，请前往“设置”->“应用设置”->“梦想城镇”中，将“联网控制”中网络访问权限开启。")
                                    .setCancelable(false)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    finish();
                                                }
                                            }).show();
                        }
                    });
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Switches to the UI thread, because this is called from the request thread.
     */
    private void handleResponse(){
        runOnUiThread(new Runnable() {
            public void run() {
                QuickSdkInit();
            }
        });
    }


    public void CKCheckUpdate(){
        ckupdate = CheckUpdate.GetInstance();
        // Passes the static activity and getChannelId() to the shared update checker.
        ckupdate.sendRequestWithHttpURLConnection(mChukongActivity,getChannelId());
    }

    public void QuickSdkInit(){
        QuickSDKManager.init(mChukongActivity);
    }

    public void QuickSdkLogin(){
        QuickSDKManager.CheckPermissionLogin();
    }

    @Override
    protected void channelShouldLogin() {
    }

    public void CheckPermission(){
        mPermissionHelper.requestPermissions();
    }

    @Override public void requestPermissionsSuccess() {
        // bSavePicDownload marks a permission request made for saving a picture. It is cleared
        // first, so the next result takes the login path again.
        if(bSavePicDownload) {
            bSavePicDownload = false;
            DownPic.GetInstance().DownTexture(mChukongActivity);
        }
        else{
            // Login goes ahead whether or not the permission was granted, since
            // requestPermissionsFail takes the same login path.
            QuickSdkLogin();
        }
    }
    @Override public void requestPermissionsFail() {
        if(bSavePicDownload) {
            bSavePicDownload = false;
            DownPic.GetInstance().DownFail(mChukongActivity);
        }
        else{
            QuickSdkLogin();
        }
    }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the helper returns true, the result is treated as consumed and super is not called.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override public int getPermissionsRequestCode() { return 10000; }
    @Override public String[] getPermissions() {
        // Throttles the storage permission prompt, with times in seconds. The stored last-request
        // time defaults to the first day of the previous month, so a first call always asks. The
        // current time is written before the comparison, so every call restarts the 48-hour
        // window, even one that returns an empty array.
        SharedPreferences prefs = mActivity.getSharedPreferences("MXCZ", Context.MODE_PRIVATE);
        long LastRequestPermissionsTime = prefs.getLong("LastRequestPermissionsTime", ChuKongActivity.getLastMonth());
        prefs.edit().putLong("LastRequestPermissionsTime", System.currentTimeMillis()/1000).commit();

        String[] result = { };
        // ask again only if more than two days have passed since the last request
        if(ChuKongActivity.getTwoDays(LastRequestPermissionsTime, System.currentTimeMillis()/1000)) {
            result = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };
        }
        return result;
    }


    /*
    获取华为华为应用商店子渠道
     */
    @Override
    public String GetHWTFSubChannel() {
        // Reads the asset into a buffer sized by available() with a single read and decodes it as
        // UTF-8. If the asset is missing or reading fails, it falls back to "1".
        try (InputStream is = getAssets().open("hwsubchannel.txt")) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            // 为了解决一下中文乱码问题
            String result = new String(buffer,"utf8");
            System.out.println("subChannelsubChannel " + result);
            return result;
        } catch (Exception e) {
            System.out.println("eeeeee " + e.getMessage());
            return "1";
        }
    }

    @Override
    public String readTxtFile(String filename) {
        // Uses the same approach as GetHWTFSubChannel for any asset name, with the same "1"
        // fallback.
        try (InputStream is = getAssets().open(filename)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            // 为了解决一下中文乱码问题
            String result = new String(buffer,"utf8");
            System.out.println("resultresultresult " + result);
            return result;
        } catch (Exception e) {
            System.out.println("eeeeee " + e.getMessage());
            return "1";
        }
    }

    /**
     * First day of the previous month, in seconds.
     */
    public static long getLastMonth() {
        // Calendar is lenient by default, so in January month minus 1 rolls back to December of
        // the previous year. The milliseconds field is not reset, but the division drops it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)-1, 1, 0, 0, 0);
        return calendar.getTime().getTime()/1000;
    }

    /**
     * Whether more than 48 hours lie between two times given in seconds.
     */
    public static boolean getTwoDays(long a, long b) {
        // The difference is converted to hours and must exceed 48 strictly. With a=0, b=172800
        // gives exactly 48.0 and returns false, while b=172801 returns true. A b earlier than a
        // gives a negative value and returns false.
        double diff = b - a;
        diff = diff / 3600.0f;
        if (diff > 48) {
            return true;
        } else {
            return false;
        }
    }

    public static void ShowPrivacyAgreement(){
        Intent intent = new Intent(ChuKongActivity.mChukongActivity, ProtocolActivity.class);
        ChuKongActivity.mChukongActivity.startActivity(intent);
    }

    private void initVideoAds() {
        // Ads are added only on KitKat and above and only for the listed channel types. Other
        // channels return before any SDK or lifecycle callbacks are registered, although
        // initSylarixVideoAd has already run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            initSylarixVideoAd();
            int channelId = Extend.getInstance().getChannelType();
            CkLog.dd("ChukongActivity ChannelType:::"+channelId);
            CKUniplay ad;
            switch (channelId) {
                case 0:
                case 4:
                case 6:
                case 9:
                case 10:
                case 15:
                case 16:
                case 27:
                case 32:
                case 66:
                case 200:
                case 213:
                case 259:
                case 262:
                case 308:
                case 363:
                case 445:
                    ad = new CKUniplay();
                    break;
                default:
                    ad = null;
            }

            if (ad == null) {
                return;
            }
            this.mSylarixVideoAd.addAdSdk(ad);
            new Thread(new Runnable() {
                public void run() {
                    // The Android ID is read on a separate named thread and handed to the ad
                    // object as both its user id and its Android ID.
                    String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
                    mSylarixVideoAd.setUserId(androidId);
                    mSylarixVideoAd.setAndroidId(androidId);
                }
            }, "Videoad gaid fetcher").start();
            // Registers the ad object for activity lifecycle callbacks; this happens only when one
            // of the listed channel types added an SDK.
            registerActivityLifecycleCallbacks(this.mSylarixVideoAd);
        }
    }

    /**
     * Implemented in native code; Java only declares it.
     */
    public static native void nativeSetPermissions(boolean bRes);
}
