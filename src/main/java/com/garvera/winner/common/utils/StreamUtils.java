/*
 * Stream helpers for closing without errors, copying bytes and extracting a zip archive. copy
 * reads fixed-size chunks until end of stream and returns the byte count, optionally closing both
 * streams through closeQuietly. unzip first deletes the destination tree through FileDeleteUtils,
 * then writes each entry beneath it, creating directories as needed. It closes the zip stream
 * whether extraction succeeds or throws.
 */
package com.garvera.winner.common.utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class StreamUtils {

    /**
     * Null is ignored, and any IOException from close is swallowed, so this can sit in finally
     * blocks without replacing an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Empty
            }
        }
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copy(in, out, false, 1024);
    }

    /**
     * bufferSize sets both the array length and the largest single read. With closeStream set,
     * both streams are closed even when a read or write throws.
     */
    public static long copy(InputStream in, OutputStream out, boolean closeStream, int bufferSize) throws IOException {
        byte[] data = new byte[bufferSize];
        long total = 0;
        try {
            while (true) {
                int count = in.read(data, 0, bufferSize);
                if (count != -1) {
                    total += (long) count;
                    out.write(data, 0, count);
                } else {
                    return total;
                }
            }
        } finally {
            if (closeStream) {
                StreamUtils.closeQuietly(in);
                StreamUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Wipes the destination folder and decompresses a zip file into it
     */
    public static void unzip(InputStream inputStream, File dest) throws IOException {
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(inputStream));
        try {
            // The result is ignored: a missing destination returns false, and the later mkdirs
            // calls create it.
            FileDeleteUtils.deleteDirectory(dest.getAbsolutePath());

            // The trailing separator stops a sibling folder such as dest2 from passing the prefix
            // test for dest.
            String destPath = dest.getCanonicalPath() + File.separator;

            byte[] buffer = new byte[8192];

            for (ZipEntry ze; (ze = in.getNextEntry()) != null; ) {
                File outFile = new File(dest, ze.getName());
                // Reject entries that would be written outside the destination folder
                if (!(outFile.getCanonicalPath() + File.separator).startsWith(destPath)) {
                    throw new IOException("Zip entry is outside the destination: " + ze.getName());
                }
                // A directory entry is created itself. A file entry only needs its parent, so an
                // entry like a/b.txt works without a separate a/ entry.
                File outPath = ze.isDirectory() ? outFile : outFile.getParentFile();
                if (!outPath.isDirectory() && !outPath.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + outPath.getAbsolutePath());
                }

                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(outFile);
                try {

                    // read returns -1 at the end of the current entry, not the whole archive; the
                    // 8 KB buffer is reused across entries.
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
