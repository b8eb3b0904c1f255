/*
 * A printed walkthrough rather than a check. It asserts nothing, so it passes unless a call
 * throws. Its value is in the output, where each engine call is announced before it runs and then
 * followed by the log lines or dialog it causes.
 */
package com.sylarix.township;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sylarix.township.chukong.ChuKongActivity;
import com.sylarix.township.lib.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The start: launches ChuKongActivity as Android does, on a network with internet, prints
 * Android's log and the dialog that shows, then plays the native engine's part in a few calls.
 * Run it with: mvn -B -q test -Dtest=ChuKongRun
 */
@RunWith(RobolectricTestRunner.class)
public class ChuKongRun {
    /**
     * Runs every task already queued on the main looper, such as posted dialogs or fragment
     * transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
    }

    @Test
    public void run() throws Exception {
        // Sends Android's log to standard output, so log lines appear among the printed lines.
        ShadowLog.stream = System.out;
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the active network the internet capability; without it, start-up shows the
        // no-network dialog instead.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        System.out.println("== launching ChuKongActivity");
        ChuKongActivity activity = Robolectric.buildActivity(ChuKongActivity.class).setup().get();
        // Polls for up to about ten seconds (1000 tries of 10 ms), because the first dialog may
        // only come after work done off the main thread.
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // Finding no dialog after the wait is not an error; the run simply goes on.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            printDialog();
        }

        System.out.println("== engine: AnyAnalytics.setAccount(\"1001\", \"player\", 10), logEvent(\"game_start\")");
        AnyAnalytics.setAccount("1001", "player", 10);
        AnyAnalytics.logEvent("game_start");

        System.out.println("== engine: AnyMisc.showNoticeDialog(\"公告\", \"今晚维护\", 1)");
        AnyMisc.showNoticeDialog("公告", "今晚维护", 1);
        printDialog();

        System.out.println("== engine: AnyMisc.showHelp()");
        AnyMisc.showHelp();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // WebFragment adds its view to the content view last, so the help page is the newest
        // child.
        WebView help = (WebView) content.getChildAt(content.getChildCount() - 1);
        System.out.println("== help page: " + shadowOf(help).getLastLoadedUrl());

        System.out.println("== engine: Iap price of cash_10 is 6.00 CNY, AnyMisc.trackIAP(\"order1\", \"cash_10\", \"cash\", 10, 10)");
        // The price must be set before trackIAP, which looks the sku up in Settings.iap and logs
        // the price it finds.
        Settings.iap.setCurrencyPrice("cash_10", "6.00", "CNY");
        AnyMisc.trackIAP("order1", "cash_10", "cash", 10, 10);

        System.out.println("== engine: CkHum.getHintByCode(\"-111\") gives " + CkHum.getHintByCode("-111"));
    }
}
