/*
 * Normalizes directory paths to end with the separator: "a/b" becomes "a/b/", and null becomes
 * just the separator.
 */
package com.cmcm.cmgame.utils;

import java.io.File;

public class FileUtils {

    /**
     * 目录路径统一以分隔符结尾，便于直接拼接文件名
     */
    public static String toDirPath(String path) {
        if (path == null) {
            return File.separator;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
