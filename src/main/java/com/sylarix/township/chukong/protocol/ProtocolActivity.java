/*
 * A plain activity whose whole content is a WebView loading the fixed privacy agreement page. It
 * keeps no state and reads nothing from its intent.
 */
package com.sylarix.township.chukong.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the user privacy agreement.
 */
public class ProtocolActivity extends Activity {
    public static final String URL = "http://res.game.example/common/UserPrivacyAgreement-zh.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(URL);
    }
}
