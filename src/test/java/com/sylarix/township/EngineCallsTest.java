/*
 * Checks the static entry points that the native engine calls, each against a freshly launched
 * main activity. Results are read from Android's log under fixed tags or from the dialogs and
 * views the calls produce. setUp clears the stored analytics account and the log, so each test
 * sees only its own calls.
 */
package com.sylarix.township;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylarix.engine.Engine;
import com.sylarix.township.chukong.ChuKongActivity;
import com.sylarix.township.lib.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
    private ChuKongActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ChuKongActivity.class).setup().get();
        // Resets the static account so that an earlier test's setAccount cannot change what this
        // test logs.
        ReflectionHelpers.setStaticField(AnyAnalytics.class, "account", null);
        // Cleared after launch so that the activity's own start-up logs cannot satisfy the checks.
        ShadowLog.clear();
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void analyticsCallsReachTheSdkWithTheirValues() {
        // The order matters: setLevel(3) runs before any account is set and setLevel(13) runs
        // after setAccount, so only the second level is expected in the log.
        AnyAnalytics.init(activity.getApplication(), "key1", "000000");
        AnyAnalytics.onResume(activity);
        AnyAnalytics.onPause(activity);
        AnyAnalytics.setLevel(3);
        AnyAnalytics.setAccount("acc7", "Mia", 12);
        AnyAnalytics.setLevel(13);
        AnyAnalytics.onPurchase("cash_10", 2, 600);
        AnyAnalytics.onUse("cash_10", 1);
        AnyAnalytics.logEvent("tutorial_done");
        AnyAnalytics.logEvent("quest", Collections.singletonMap("id", "q5"));
        AnyAnalytics.onEvent("coins", "spend", "acc7");
        AnyAnalytics.onOnlineTimeEvent("time", "online", "acc7", 90L);
        // Each entry is the exact text logged under CCAnalyse, and it doubles as the failure
        // message, so a failure names the missing call.
        for (String call : new String[] { "initContext appKey=key1 channel=000000",
                "onResume com.sylarix.township.chukong.ChuKongActivity",
                "onPause com.sylarix.township.chukong.ChuKongActivity",
                "accountLogin id=acc7 name=Mia level=12 server=township_server type=ANONYMOUS",
                "setLevel acc7 13", "onPurchase cash_10 count=2 price=600", "onUse cash_10 count=1",
                "onEvent tutorial_done", "onEvent quest {id=q5}" }) {
            assertTrue(call, logged("CCAnalyse", call));
        }
        assertFalse(logged("CCAnalyse", "setLevel acc7 3"));
        // onEvent and onOnlineTimeEvent are each expected to log one user_coins event carrying
        // type, action and the account id, so exactly two lines match.
        assertEquals(2, ShadowLog.getLogsForTag("CCAnalyse").stream().filter(item -> item.msg.startsWith("onEvent user_coins {")
                && item.msg.contains("type=") && item.msg.contains("action=") && item.msg.contains("account_id=acc7")).count());
        // The 90 passed as online time shows up in the event as OnlineTime=90.
        assertTrue(ShadowLog.getLogsForTag("CCAnalyse").stream().anyMatch(item -> item.msg.contains("OnlineTime=90")));
    }

    @Test
    public void startMoviesShowForThisChannel() {
        assertTrue(AnyMisc.isShowStartMovies());
    }

    @Test
    public void helpOpensInWebFragmentAndBackClosesIt() {
        AnyMisc.showHelp();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The fragment's WebView is the newest child of the content view.
        WebView help = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("file:///android_asset/help/help-zh.html", shadowOf(help).getLastLoadedUrl());
        // Back pops the fragment back stack first, as Activity.onBackPressed does.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        // Once the fragment is popped, its view is no longer attached to the window.
        assertFalse(help.isAttachedToWindow());
    }

    @Test
    public void noticeShowsOnlyForANewerNumber() {
        // Notices are numbered: repeating number 1 keeps the same dialog, and only the higher
        // number 2 builds a new one.
        AnyMisc.showNoticeDialog("公告", "维护通知", 1);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("维护通知", shadowOf(notice).getMessage());
        assertEquals("公告", shadowOf(notice).getTitle());
        AnyMisc.showNoticeDialog("公告", "again", 1);
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        AnyMisc.showNoticeDialog("公告", "new", 2);
        assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Shows the debug label, moves the main looper's clock forward five seconds, then waits up to
     * about half a second for the text to leave the placeholder. It returns the label either way,
     * so a caller can also check that the placeholder stayed.
     */
    private TextView debugLabelAfterFiveSeconds() throws InterruptedException {
        TextView label = AnyMisc.getDebugUserId(activity);
        activity.addContentView(label, label.getLayoutParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 50 && label.getText().toString().equals("调试读取数据"); i++) {
            Thread.sleep(10);
            idle();
        }
        return label;
    }

    @Test
    public void debugUserIdLabelShowsStoredIdOrKeepsPlaceholder() throws Exception {
        assertEquals("调试读取数据", debugLabelAfterFiveSeconds().getText().toString());
        // commit rather than apply, so the value is stored before the label is built again.
        Engine.getPreferences().edit().putString("debug_userId", "u42").commit();
        assertEquals("调试UserId:u42", debugLabelAfterFiveSeconds().getText().toString());
    }

    @Test
    public void trackIapSendsCoinOrCashEventsByTypeAndPackSku() {
        // Only coins_1 gets a price. The sku is lowercased, so "Coins_1" finds this entry and the
        // event carries coins_1.
        Settings.iap.setCurrencyPrice("coins_1", "6.00", "CNY");
        AnyMisc.trackIAP("o1", "Coins_1", "coins", 100, 5);
        // Type coins maps to the coin-buy event, and the fourth argument, 100, becomes the event
        // value.
        assertTrue(logged("MobclickAgent", "onEventValue mxcz_economy_coinbuy {sku=coins_1} value=100"));
        assertTrue(logged("ChuKong", "AnyMisc trackIAP, getSku:coins_1, getPrice:6.00, getCurrencyCode:CNY"));

        AnyMisc.trackIAP("o2", "cash_2", "cash", 20, 5);
        // For type pack the sku decides the event: xcash_pack counts as cash and xcoin_pack counts
        // as coins.
        AnyMisc.trackIAP("o3", "xCash_pack", "pack", 1, 5);
        AnyMisc.trackIAP("o4", "xcoin_pack", "pack", 1, 5);
        assertTrue(logged("MobclickAgent", "onEventValue mxcz_economy_cashbuy {sku=cash_2} value=20"));
        assertTrue(logged("MobclickAgent", "onEventValue mxcz_economy_cashbuy {sku=xcash_pack} value=1"));
        assertTrue(logged("MobclickAgent", "onEventValue mxcz_economy_coinbuy {sku=xcoin_pack} value=1"));
        // No price was set for these three: each logs the error after its event is sent.
        assertEquals(3, ShadowLog.getLogsForTag("ChuKong").stream().filter(item -> item.msg.equals("trackIap error")).count());

        ShadowLog.clear();
        // abc as a pack sends no analytics event at all, but the missing price is still logged.
        AnyMisc.trackIAP("o5", "abc", "pack", 1, 5);
        assertTrue(logged("ChuKong", "trackIap error"));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").isEmpty());
    }

    @Test
    public void hintByCodeAsTextOrNumber() {
        assertEquals("验证码不匹配", CkHum.getHintByCode("-112"));
        assertEquals("手机号码格式不正确，请修改", CkHum.getHintByCode(CkHum.IKEY_WRONG_PHONE_NUM));
        // A code that is not a number gives the empty string, not null.
        assertEquals("", CkHum.getHintByCode("abc"));
    }
}
