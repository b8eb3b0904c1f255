package com.sylarix.township;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylarix.engine.Engine;
import com.sylarix.engine.WebFragment;
import com.sylarix.township.lib.Iap;
import com.sylarix.township.lib.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game-side helpers called from engine code. Several of them open bundled or remote web pages
 * through WebFragment, and showNoticeDialog shows a channel notice only when a stored counter
 * allows it. getDebugUserId builds an overlay label that fills itself in later, and trackIAP turns
 * a purchase into a coin or cash purchase event. Work that touches views is wrapped in
 * runOnUiThread or View.post, so it runs on the UI thread whatever thread makes the call.
 */
public class AnyMisc {
    
    public static boolean isShowStartMovies() {
        // Start movies are skipped for exactly one channel id and shown for every other channel.
        return !"111536".equals(AnyChannel.nativeGetChannelId());
    }

    public static void showHelp(){
        Engine.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                WebFragment.showUI("file:///android_asset/help/help-zh.html");
            }
        });
    }

    public static void showAgeAppropriateTips(){
        Engine.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                WebFragment.showUI("http://res.game.example/common/AgeAppropriateTips-zh.html");
            }
        });
    }

    public static void showUserPrivacyAgreement(){
        Engine.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                WebFragment.showUI("http://res.game.example/common/UserPrivacyAgreement-zh.html");
            }
        });
    }

    public static void showNoticeDialog(final String title, final String content, final int num) {
        Engine.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                CkLog.dd("AnyMisc syncNoticeInfo, title:%s, content:%s, num:%s", title, content, num);
                // "notice_num" holds the highest notice number already shown. For example, with 3
                // stored, num 4 shows the dialog and stores 4, and a later call with 4 or less
                // shows nothing. The int num is stored as a long.
                long old_num = Engine.getPreferences().getLong("notice_num", 0);
                if(old_num < num){
                    SharedPreferences.Editor edt = Engine.getPreferences().edit();
                    edt.putLong("notice_num", num).apply();
                    AnyChannel.showNoticeDialog(title, content);
                }
            }
        });
    }

    public static TextView getDebugUserId(Activity activity) {
        final TextView textView = new TextView(activity);
        // The label is returned at once with placeholder text. After 5 seconds a worker thread
        // reads the debug id away from the UI thread, then posts back to the view to replace the
        // text. The placeholder stays if the value is empty.
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        final String user_id = AnyChannel.getCommValueForKey("debug_userId");
                        if(user_id.length() > 0) {
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText("调试UserId:" + user_id);
                                }
                            });
                        }
                    }
                };
                thread.start();
            }
        }, 5*1000);
        textView.setText("调试读取数据");
        textView.setTextSize(16);
        textView.setTextColor(Color.RED);
        textView.getPaint().setFakeBoldText(true);

        // These are FrameLayout params, so the view belongs in a FrameLayout. There it sits
        // centred horizontally at the top, with a 20-pixel top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 20;
        textView.setLayoutParams(params);
        return textView;
    }

    public static void trackIAP(String orderId, String productId, String productType, int amount, int gameLevel) {
        CkLog.dd("AnyMisc trackIAP, orderId:%s, type:%s, amount:%s", orderId, productType, amount);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            jsonObject.put("game_level", gameLevel);
            jsonObject.put("product_id", productId);
            jsonObject.put("product_type", productType);
            String sku = productId.toLowerCase();
             // The JSON built above is serialized and then parsed again as purchase, but
             // productType and sku are still what drive the branching below.
             String order = jsonObject.toString();
            
            try {
                JSONObject purchase = new JSONObject(order);
                CkLog.dd("AnyMisc trackIAP, purchase.getSku():%s", sku);
                // A failure in this lookup skips the events below. Any exception here or in the
                // final log line is caught and logged by the inner catch.
                Iap.CurrencyPrice price = Settings.iap.getCurrencyPrice(sku);
                String type = purchase.getString("product_type");//product_type为pack时，服务器验证传送过来的productType
                int count = purchase.getInt("amount");//amount为购买的数量


                //product_type为金币  钻石时，服务器验证传送过来的productID
                CkLog.dd("productTypeproductTypeproductTypeproductTypeproductType：%s", productType);
                // Coin and cash products map straight to their purchase events. For any
                // productType other than these and pack, nothing is sent.
                if(productType.equals("coins")){
                    CkLog.dd("购买金币:%s", productType);
                    UMengAnalytics.onEvent("mxcz_economy_coinbuy", sku, amount);
                }else if(productType.equals("cash")){
                    CkLog.dd("购买绿钞:%s", productType);
                    UMengAnalytics.onEvent("mxcz_economy_cashbuy", sku, amount);
                }else if(productType.equals("pack")){//product_type为pack是，服务器验证传送过来的sku

                    CkLog.dd("skuskusku：%s", sku);
                    // For packs, the kind is read from sku characters 1 to 4; for example,
                    // "xcoin_pack" gives "coin". A sku shorter than 5 characters throws
                    // StringIndexOutOfBoundsException, which the inner catch logs.
                    if(sku.substring(1,5).equals("coin")){
                        CkLog.dd("购买金币礼包:%s", sku);
                        UMengAnalytics.onEvent("mxcz_economy_coinbuy", sku, amount);
                    }else if(sku.substring(1,5).equals("cash")){
                        CkLog.dd("购买绿钞礼包:%s", sku);
                        UMengAnalytics.onEvent("mxcz_economy_cashbuy", sku, amount);
                    }

                }


                CkLog.dd("AnyMisc trackIAP, getSku:%s, getPrice:%s, getCurrencyCode:%s", sku, price.getPrice(), price.getCurrencyCode());

            } catch (Exception e) {
                CkLog.de("trackIap error", e);
            }
        } catch (JSONException e) {
        }
    }
}
