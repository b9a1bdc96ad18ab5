/*
 * Writes a Bitmap to a new JPEG, named from the current time in milliseconds, in the app's cache
 * directory and returns the File.
 */
package com.selvanix.repairg.utils;

import android.graphics.Bitmap;

import com.selvanix.repairg.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 把图片存为 JPEG 到应用的外部缓存目录（没有时用内部缓存目录），返回该文件
     */
    public static File saveBitmapFile(Bitmap bitmap) {
        // getExternalCacheDir returns null when external storage isn't available, which is why the
        // internal cache directory is used as a fallback.
        File dir = App.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = App.getInstance().getCacheDir();
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            // On failure the error is only printed, and the same File is still returned.
            e.printStackTrace();
        }
        return file;
    }
}
