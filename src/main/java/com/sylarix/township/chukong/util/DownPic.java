/*
 * Copies the picture file from the app's private files folder into the shared Pictures folder
 * under the same name, then confirms with a toast. DownFail only tells the user that the storage
 * permission was refused. The single instance is made on first use.
 */
package com.sylarix.township.chukong.util;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.sylarix.township.CkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the picture the game wrote to the public Pictures folder.
 */
public class DownPic {
    /**
     * The picture's file name, in the app's files folder and in Pictures.
     */
    public static final String PIC_NAME = "township_pic.png";

    private static DownPic sInstance;

    public static synchronized DownPic GetInstance() {
        if (sInstance == null) {
            sInstance = new DownPic();
        }
        return sInstance;
    }

    public void DownTexture(Activity activity) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may not exist yet. The result of mkdirs is not checked, so a failed create
        // shows up as an error when the output file is opened.
        dir.mkdirs();
        try (InputStream in = new FileInputStream(new File(activity.getFilesDir(), PIC_NAME));
             OutputStream out = new FileOutputStream(new File(dir, PIC_NAME))) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the file with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            Toast.makeText(activity, "图片已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CkLog.de("DownPic failed", e);
        }
    }

    public void DownFail(Activity activity) {
        Toast.makeText(activity, "没有存储权限，图片保存失败", Toast.LENGTH_SHORT).show();
    }
}
