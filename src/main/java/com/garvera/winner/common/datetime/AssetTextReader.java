/*
 * Loads a text file as a UTF-8 string, looking first in the app's private files directory and
 * falling back to the bundled asset of the same name. Both methods follow the same steps: one
 * reads a fixed name and the other takes the name as a parameter. A read failure is logged and
 * returned as null, and the stream is passed to closeQuietly in the finally block.
 */
package com.garvera.winner.common.datetime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.utils.StreamUtils;

public class AssetTextReader {

    public static String readRulesHtml() {
        InputStream inputStream = null;
        try {
            String jsonContent = null;
            // A copy in the private files directory takes precedence, so writing a file with this
            // name there overrides the packaged asset.
            File assetFile = AppGlobals.getApplication().getFileStreamPath("rules.html");
            if (assetFile.exists()) {
                inputStream = new FileInputStream(assetFile);
            } else {
                inputStream = AppGlobals.getApplication().getAssets().open("rules.html");
            }
            int fileSize = inputStream.available();
            byte[] jsonContentBytes = new byte[fileSize];
            inputStream.read(jsonContentBytes);
            jsonContent = new String(jsonContentBytes, "utf8");

            return jsonContent;
        } catch (IOException ex) {
            LogUtils.errorWithThrowable("JsonConvertBeanHelper", "load config error", ex);
            return null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * The path is used unchanged, both as a file name under the private files directory and as an
     * asset path; null is returned when neither can be opened.
     */
    public static String readAssetText(String path) {
        InputStream inputStream = null;
        try {
            String jsonContent = null;
            File assetFile = AppGlobals.getApplication().getFileStreamPath(path);
            if (assetFile.exists()) {
                inputStream = new FileInputStream(assetFile);
            } else {
                inputStream = AppGlobals.getApplication().getAssets().open(path);
            }
            int fileSize = inputStream.available();
            byte[] jsonContentBytes = new byte[fileSize];
            inputStream.read(jsonContentBytes);
            jsonContent = new String(jsonContentBytes, "utf8");

            return jsonContent;
        } catch (IOException ex) {
            LogUtils.errorWithThrowable("JsonConvertBeanHelper", "load config error", ex);
            return null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }
}
