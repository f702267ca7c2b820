/*
 * Reads text from the app's assets, or from any stream, as UTF-8 and turns read failures into
 * null.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * 读取assets下的文本文件，文件不存在或读取失败返回null
     */
    public static String readAsset(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            // A missing asset makes open throw IOException, which ends in the null return below.
            return readText(context.getAssets().open(name));
        } catch (IOException e) {
            Log.d("GameData", "read asset " + name + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 以UTF-8读取整个流并关闭它
     */
    static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1. The finally block closes the
            // stream even when reading fails.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
