package com.sylarix.township.chukong;

import android.app.Activity;
import android.os.Bundle;

import com.sylarix.engine.Engine;
import com.sylarix.engine.SylarixVideoAd;
import com.sylarix.township.AnyChannel;

/**
 * What every channel's activity shares.
 */
public abstract class CkBaseActivity extends Activity {
    protected Activity mActivity;

    protected SylarixVideoAd mSylarixVideoAd;

    /**
     * Set by the game before it asks for the storage permission to save a picture.
     */
    public boolean bSavePicDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Engine.setActivity(this);
    }

    protected void initSylarixVideoAd() {
        mSylarixVideoAd = new SylarixVideoAd();
    }

    protected abstract void channelShouldLogin();

    public abstract String GetHWTFSubChannel();

    public abstract String readTxtFile(String filename);

    public String getChannelId() {
        return AnyChannel.nativeGetChannelId();
    }
}
