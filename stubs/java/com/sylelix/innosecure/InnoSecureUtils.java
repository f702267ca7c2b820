// Stand-in for innosecure's InnoSecureUtils: the native payload encoding is not rebuilt; the payload is passed on as its UTF-8 bytes.
package com.sylelix.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public final class InnoSecureUtils {
    private InnoSecureUtils() {
    }

    public static byte[] secureSo(Context context, String data, String packageName) {
        return (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
    }
}
