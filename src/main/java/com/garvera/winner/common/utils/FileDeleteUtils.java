/*
 * Deletes single files and whole directory trees on disk. deleteDirectory walks the tree depth
 * first, calling deleteFile for regular files and itself for subdirectories. It removes each
 * directory only once its contents are gone. Both methods return false rather than throwing when
 * the target is missing or of the wrong kind.
 */
package com.garvera.winner.common.utils;

import java.io.File;

public class FileDeleteUtils {
    public static boolean deleteDirectory(String strPath) {
        if (!strPath.endsWith(File.separator)) {
            strPath = strPath + File.separator;
        }
        File dirFile = new File(strPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        // The first failed deletion stops the walk, so a false result can leave the tree partly
        // removed.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        return dirFile.delete();
    }

    /**
     * Only a regular file is deleted; null, empty, missing or directory paths return false.
     */
    public static boolean deleteFile(String fileName) {
        LogUtils.debug("delete file: " + fileName);
        SecurityManager checker = new SecurityManager();
        if (!("".equals(fileName)) && fileName != null) {
            File delFile = new File(fileName);
            checker.checkDelete(delFile.toString());
            if (delFile.isFile()) {
                try {
                    LogUtils.infoTagged("DirectoryManager deleteFile", fileName);
                    return delFile.delete();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return false;
    }

}
