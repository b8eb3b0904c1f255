/*
 * Drives the main activity through start-up, permissions, lifecycle, update checks, picture saving
 * and asset reads under Robolectric. Network conditions are set up through shadowed connectivity.
 * A JVM-wide stream handler sends every https request to a loopback port chosen per test, so the
 * start-up probe reaches either a local HTTP server or a closed port. Results are read from log
 * tags, dialogs, toasts, started intents and permission requests. tearDown stops any server and
 * resets the channel type.
 */
package com.sylarix.township.chukong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.playrixxiaomi.Extend;
import com.sun.net.httpserver.HttpServer;
import com.sylarix.township.chukong.protocol.ProtocolActivity;
import com.sylarix.township.chukong.util.CheckUpdate;
import com.sylarix.township.chukong.util.DownPic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChuKongActivityTest {
    /**
     * The one permission the activity is expected to ask for, followed by the two single-entry
     * answers given back to it.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final int[] GRANTED = { PackageManager.PERMISSION_GRANTED };
    private static final int[] DENIED = { PackageManager.PERMISSION_DENIED };

    /** The network probe's https requests go to this loopback port. */
    private static int probePort;
    /**
     * Static because the server handler reads it on each request, so a test can change the body
     * without restarting the server.
     */
    private static String answer;
    private static String lastQuery;
    private HttpServer server;

    static {
        // The factory can be set only once per JVM, hence the static block. Returning null for
        // other protocols keeps their default handlers, and an https request for any host or path
        // becomes plain http to the loopback probe port.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http://127.0.0.1:" + probePort + "/").openConnection();
            }
        });
    }

    private int serve(String body) throws IOException {
        answer = body;
        // Port 0 lets the system pick a free port; the port is returned so callers can point the
        // probe or the update URL at it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length must be the byte count rather than the string length, because the body
            // may hold non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // channelType lives on the shared SDK instance, so a change made by one test must not
        // carry over into the next.
        Extend.getInstance().channelType = 0;
    }

    /**
     * Binds a free port and closes it at once, which gives a port where connections are refused.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    private static void connectInternet() {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity()).setNetworkCapabilities(connectivity().getActiveNetwork(), capabilities);
    }

    private static ChuKongActivity launch() {
        return Robolectric.buildActivity(ChuKongActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to about five seconds (500 tries of 10 ms), idling the main looper each
        // time so that work posted back from other threads runs. It returns without failing when
        // time runs out, leaving the next assertion to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /** Answers the activity's permission request as Android does. */
    private static void answer(Activity activity, int[] results) {
        // Robolectric records a permission request as an activity started for result. This takes
        // that pending request and returns it with the given results, as the permission screen
        // would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void clickOk(AlertDialog dialog) {
        // The click posts the button's handler, so the looper is idled to let it run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startWithoutInternetShowsDialogWhoseOkFinishes() {
        // With no internet capability set up, start-up shows the no-network dialog at once, and
        // its OK finishes the activity.
        ChuKongActivity activity = launch();
        assertEquals("无可用网络，请设置可用网络", dialogMessage());
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithBlockedProbeShowsBlockedDialog() throws Exception {
        connectInternet();
        // The probe goes to a port where nothing listens, so it fails. The dialog only comes after
        // that failure, hence the wait.
        probePort = closedPort();
        ChuKongActivity activity = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(dialogMessage().startsWith("应用网络被禁止使用"));
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithProbeAnsweredInitsThenAsksStorageThenLogsIn() throws Exception {
        connectInternet();
        probePort = serve("ok");
        ChuKongActivity activity = launch();
        // A permission request shows that init has succeeded, because a successful init leads on
        // to the storage check.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertTrue(logged("ChannelSdk", "init"));
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(logged("ChannelSdk", "login"));
        // Login follows the permission answer even when that answer is a denial.
        answer(activity, DENIED);
        assertTrue(logged("ChannelSdk", "login"));
    }

    @Test
    public void startBelowApi29RetriesOnOkUntilWifiOrMobileThenInits() {
        // Pretends to run on API 28 to take the older network check. The finally block restores
        // the value because it is static and shared with later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // With no active network below API 29, OK on the no-network dialog shows a new dialog
            // instead of finishing.
            shadowOf(connectivity()).setActiveNetworkInfo(null);
            ChuKongActivity activity = launch();
            AlertDialog noNetwork = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("无可用网络，请设置可用网络", dialogMessage());
            clickOk(noNetwork);
            assertTrue(noNetwork != ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(logged("ChannelSdk", "init"));

            // A connected wifi network lets the next OK pass the check and init the channel SDK.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(connectivity()).setActiveNetworkInfo(wifi);
            shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            clickOk(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(logged("ChannelSdk", "init"));

            ShadowLog.clear();
            NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
            // A connected mobile network with wifi disconnected is also enough.
            shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            activity.checkNetWorkState();
            assertTrue(logged("ChannelSdk", "init"));

            ShadowLog.clear();
            // With wifi disconnected or absent and mobile absent, an active ethernet connection
            // alone leads to no init.
            shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            activity.checkNetWorkState();
            shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            activity.checkNetWorkState();
            assertFalse(logged("ChannelSdk", "init"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void listedChannelAddsAdSdkWithAndroidIdAndLifecycle() throws Exception {
        // Set before launch, because the ad SDK is expected to receive this value both as the
        // android id and as the user id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2");
        ActivityController<ChuKongActivity> controller = Robolectric.buildActivity(ChuKongActivity.class).setup();
        waitFor(() -> logged("CKUniplay", "setAndroidId a1b2"));
        controller.pause();
        assertTrue(logged("CKUniplay", "setUserId a1b2"));
        assertTrue(logged("CKUniplay", "onResume com.sylarix.township.chukong.ChuKongActivity"));
        assertTrue(logged("CKUniplay", "onPause com.sylarix.township.chukong.ChuKongActivity"));

        ShadowLog.clear();
        // Channel type 1 does not add the ad SDK, so nothing is logged under CKUniplay.
        Extend.getInstance().channelType = 1;
        Robolectric.buildActivity(ChuKongActivity.class).setup().pause();
        assertTrue(ShadowLog.getLogsForTag("CKUniplay").isEmpty());
    }

    @Test
    public void lifecycleReachesChannelSdk() {
        ActivityController<ChuKongActivity> controller = Robolectric.buildActivity(ChuKongActivity.class).setup();
        // Each lifecycle step and the new intent are expected to reach the channel SDK, which is
        // checked below by log text; -1 is RESULT_OK.
        controller.pause().stop().restart().newIntent(new Intent("game.open"));
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        for (String call : new String[] { "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent Intent { act=game.open }", "onActivityResult 7 -1" }) {
            assertTrue(call, logged("ChannelSdk", call));
        }
    }

    @Test
    public void storageIsAskedOnlyWhenMoreThanTwoDaysPassedAndLoginFollowsGrant() {
        ChuKongActivity activity = launch();
        // Two answers are given. Calling onRequestPermissionsResult directly with code 1 leads to
        // no login, while the answer returned through the permission screen does lead to login.
        // Afterwards the activity has no permissions left to ask.
        activity.CheckPermission();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, STORAGE, GRANTED);
        assertFalse(logged("ChannelSdk", "login"));
        answer(activity, GRANTED);
        assertTrue(logged("ChannelSdk", "login"));
        assertEquals(0, activity.getPermissions().length);

        // The gap is in seconds and must exceed 48 hours: 48 * 3600 = 172800 is not enough, and
        // 172801 is.
        assertFalse(ChuKongActivity.getTwoDays(0, 48 * 3600));
        assertTrue(ChuKongActivity.getTwoDays(0, 48 * 3600 + 1));
    }

    @Test
    public void lastMonthIsTheFirstOfThePreviousMonthAcrossTheYear() {
        // The expected month is built with the same Calendar arithmetic, so in January it expects
        // December of the year before.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, -1);
        Calendar lastMonth = Calendar.getInstance();
        // getLastMonth returns seconds, hence the multiplication by 1000.
        lastMonth.setTimeInMillis(ChuKongActivity.getLastMonth() * 1000);
        assertEquals(expected.get(Calendar.YEAR), lastMonth.get(Calendar.YEAR));
        assertEquals(expected.get(Calendar.MONTH), lastMonth.get(Calendar.MONTH));
        assertEquals(1, lastMonth.get(Calendar.DAY_OF_MONTH));
        // The sum of hour, minute and second is 0 only when all three are 0, that is, at midnight.
        assertEquals(0, lastMonth.get(Calendar.HOUR_OF_DAY) + lastMonth.get(Calendar.MINUTE) + lastMonth.get(Calendar.SECOND));
    }

    @Test
    public void savePictureAfterGrantAndTellFailureAfterDenial() throws Exception {
        ChuKongActivity activity = launch();
        byte[] picture = { 1, 2, 3 };
        Files.write(new File(activity.getFilesDir(), DownPic.PIC_NAME).toPath(), picture);
        // The flag sends the permission answer to the picture save instead of to login, and it is
        // cleared after either outcome.
        activity.bSavePicDownload = true;
        activity.CheckPermission();
        answer(activity, GRANTED);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DownPic.PIC_NAME);
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.bSavePicDownload);

        // Clears the stored preferences so the permission is asked again right away; otherwise the
        // recent earlier request would hold this one back.
        activity.getSharedPreferences("MXCZ", Context.MODE_PRIVATE).edit().clear().commit();
        activity.bSavePicDownload = true;
        activity.CheckPermission();
        answer(activity, DENIED);
        assertEquals("没有存储权限，图片保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.bSavePicDownload);
        // A denial during a picture save shows the failure toast and does not start login.
        assertFalse(logged("ChannelSdk", "login"));
    }

    @Test
    public void checkUpdateOffersOnlyNewerVersion() throws Exception {
        ChuKongActivity activity = launch();
        // The local server offers version 1061, and this build is expected to send version 1060
        // and channel 000000, so the update is offered.
        CheckUpdate.UPDATE_URL = "http://127.0.0.1:" + serve("{\"version\":1061,\"url\":\"http://res.game.example/new.apk\"}") + "/update";
        AlertDialog startDialog = ShadowAlertDialog.getLatestAlertDialog();
        activity.CKCheckUpdate();
        // The start-up dialog is captured first, so the wait ends only when a new dialog, the
        // offer, appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != startDialog);
        assertEquals("channel=000000&version=1060", lastQuery);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        clickOk(offer);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://res.game.example/new.apk", view.getDataString());

        ShadowLog.clear();
        // Changing the static body reuses the running server; an equal version must leave the
        // latest dialog unchanged.
        answer = "{\"version\":1060,\"url\":\"http://res.game.example/same.apk\"}";
        activity.CKCheckUpdate();
        // The check logs its answer as its last step, so a log line means the worker thread has
        // finished.
        waitFor(() -> !ShadowLog.getLogsForTag("ChuKong").isEmpty());
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

        ShadowLog.clear();
        // A refused connection ends in the single error log and no dialog.
        CheckUpdate.UPDATE_URL = "http://127.0.0.1:" + closedPort() + "/update";
        activity.CKCheckUpdate();
        waitFor(() -> !ShadowLog.getLogsForTag("ChuKong").isEmpty());
        assertTrue(logged("ChuKong", "CheckUpdate failed"));
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void privacyAgreementOpensProtocolPage() {
        launch();
        // The intent started from the stored activity is launched by hand, because Robolectric
        // records started activities but does not start them.
        ChuKongActivity.ShowPrivacyAgreement();
        Intent intent = shadowOf(ChuKongActivity.mChukongActivity).getNextStartedActivity();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        ViewGroup content = protocol.findViewById(android.R.id.content);
        assertEquals("http://res.game.example/common/UserPrivacyAgreement-zh.html",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void assetTextOrOneWhenMissing() {
        ChuKongActivity activity = launch();
        // In this build GetHWTFSubChannel gives "1". readTxtFile returns an asset's text, or "1"
        // when the file is missing.
        assertEquals("1", activity.GetHWTFSubChannel());
        assertTrue(activity.readTxtFile("help/help-zh.html").contains("<h1>帮助</h1>"));
        assertEquals("1", activity.readTxtFile("missing.txt"));
    }
}
