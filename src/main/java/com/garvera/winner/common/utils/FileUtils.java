/*
 * Reads a whole file from disk into a byte array or a String. readText calls readBytes, which
 * checks that the file exists, opens a FileInputStream and passes it to readStreamBytes. That
 * method copies the stream into memory in chunks of BUFFER_SIZE and closes it. A null or missing
 * file, or a failed open or read, gives null; an unsupported encoding name gives an empty string.
 */
package com.garvera.winner.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileUtils {
    /**
     * Chunk size for readStreamBytes. A 512 KB array is allocated on each read, so even a 10 KB
     * file allocates the full buffer.
     */
    private static int BUFFER_SIZE = 512 * 1024; //512k

    public static String readText(File file) {
        return readText(file, null);
    }

    public static String readText(File file, String sourceEncoding) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }

        // A null, empty or whitespace-only encoding falls back to the platform default charset.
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

    public static byte[] readBytes(File file) {
        if (!fileExists(file)) {
            return null;
        }

        // A path that exists but cannot be opened as a file, such as a directory, lands in this
        // catch and returns null.
        try {
            return readStreamBytes(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean fileExists(File file) {
        return file != null && file.exists();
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

    private static byte[] readStreamBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] cache = new byte[BUFFER_SIZE];
            int readLength = 0;
            while ((readLength = inputStream.read(cache, 0, BUFFER_SIZE)) != -1) {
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
