/*
 * Loads a file bundled in the application's assets and returns its contents as a String. The asset
 * manager is reached through AppGlobals.getApplication(). readAsset opens the asset and hands the
 * stream to readStreamBytes, which drains it in 8 KB chunks and closes it; readAsset then decodes
 * the bytes. A failed open or read yields null, while an encoding name the runtime does not
 * support yields an empty string, so callers can tell the two cases apart.
 */
package com.garvera.winner.common.utils;

import com.garvera.winner.common.AppGlobals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class AssetUtils {

    /**
     * Decodes with the platform default charset, because a null encoding counts as blank.
     */
    public static String readAsset(String name) {
        return readAsset(name, null);
    }

    public static String readAsset(String name, String sourceEncoding) {
        InputStream inputStream = null;
        try {
            // An asset that cannot be opened, such as a missing name, makes this return null
            // rather than throw.
            inputStream = AppGlobals.getApplication().getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] bytes = readStreamBytes(inputStream);
        if (bytes == null) {
            return null;
        }

        // Null, empty or whitespace-only names such as "  " fall back to the platform default
        // charset.
        if (isBlank(sourceEncoding)) {
            return new String(bytes);
        }

        try {
            return new String(bytes, sourceEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            return "";
        }
    }

    private static boolean isBlank(String cs) {
        if (cs == null) {
            return true;
        }

        int strLen = cs.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the whole stream into memory. The finally block closes the input on success and
     * failure alike; closing a ByteArrayOutputStream has no effect.
     */
    private static byte[] readStreamBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] cache = new byte[8192];
            int readLength = 0;
            while ((readLength = inputStream.read(cache, 0, 8192)) != -1) {
                outputStream.write(cache, 0, readLength);
            }
            byte[] result = outputStream.toByteArray();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
