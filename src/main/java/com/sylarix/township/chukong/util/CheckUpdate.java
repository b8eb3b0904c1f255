/*
 * Asks a server for a newer build on a background thread. When the answer's version number is
 * higher than this build's version code, it posts a dialog to the UI thread, and the dialog's
 * confirm button opens the download link with ACTION_VIEW. The shared instance is made on first
 * use. UPDATE_URL is public and can be changed before a check. Network, parse and missing-key
 * errors all end in one error log and no dialog.
 */
package com.sylarix.township.chukong.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sylarix.township.BuildConfig;
import com.sylarix.township.CkLog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server whether a newer version is out, and offers it.
 */
public class CheckUpdate {
    /**
     * The update address; the channel id and the version code are added to it.
     */
    public static String UPDATE_URL = "http://res.game.example/township/update";

    private static CheckUpdate sInstance;

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized CheckUpdate GetInstance() {
        if (sInstance == null) {
            sInstance = new CheckUpdate();
        }
        return sInstance;
    }

    /**
     * The answer is {"version": int, "url": string}. Any failure is only logged.
     */
    public void sendRequestWithHttpURLConnection(final Activity activity, final String channelId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // For example, channel 000000 on version code 1060 queries
                    // UPDATE_URL?channel=000000&version=1060.
                    URL url = new URL(UPDATE_URL + "?channel=" + channelId + "&version=" + BuildConfig.VERSION_CODE);
                    connection = (HttpURLConnection) url.openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf8"));
                    StringBuilder body = new StringBuilder();
                    // Lines are joined with no separator, which JSON parsing accepts because
                    // newlines are only whitespace there.
                    for (String line; (line = reader.readLine()) != null; ) {
                        body.append(line);
                    }
                    JSONObject answer = new JSONObject(body.toString());
                    // The url is read before the version comparison, so an answer without url
                    // fails even when no update is due.
                    final String downloadUrl = answer.getString("url");
                    // The comparison is strictly greater: 1061 against 1060 offers the update, and
                    // an equal 1060 does not.
                    if (answer.getInt("version") > BuildConfig.VERSION_CODE) {
                        // Dialogs must be built on the UI thread, so the offer is posted there
                        // from this worker thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                showUpdateDialog(activity, downloadUrl);
                            }
                        });
                    }
                    CkLog.dd("CheckUpdate answer:%s", answer);
                } catch (Exception e) {
                    CkLog.de("CheckUpdate failed", e);
                } finally {
                    // Stays null when the URL could not be built or opened, so only an opened
                    // connection is released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void showUpdateDialog(final Activity activity, final String downloadUrl) {
        new AlertDialog.Builder(activity)
                .setTitle("提示！")
                .setMessage("发现新版本，是否更新？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                            }
                        }).show();
    }
}
