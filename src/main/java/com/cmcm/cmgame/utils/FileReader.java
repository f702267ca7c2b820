/*
 * Locates the SDK's storage directory and reads whole text files from disk.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileReader {

    /**
     * SDK的私有目录（files/cmgame），网络下发的游戏数据存放在这里
     */
    public static File getStorageDir(Context context) {
        // Without a Context it falls back to the JVM temp directory, so it never returns null.
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "cmgame");
    }

    /**
     * 读取整个文本文件，文件不存在或读取失败返回null
     */
    public static String readFile(String path) {
        File file = new File(path);
        // A missing path or a directory returns null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        try {
            return AssetUtils.readText(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
