// Stand-in for android-gif-drawable's GifDrawable: the served library decodes through a native library
// built only for Android devices, which the host can't load. Shows the GIF's first frame and reports
// the end of each loop after the GIF's own frame delays.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {

    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long loopMillis;
    private int loopCount;
    private int loop;

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, read(res.openRawResource(id)));
    }

    public GifDrawable(String filePath) throws IOException {
        this(null, read(new FileInputStream(filePath)));
    }

    private GifDrawable(Resources res, byte[] gif) {
        super(res, BitmapFactory.decodeByteArray(gif, 0, gif.length));
        loopMillis = Math.max(100, frameDelays(gif));
        handler.postDelayed(this::loopEnded, loopMillis);
    }

    /** 0 plays forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    private void loopEnded() {
        for (AnimationListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationCompleted(loop);
        }
        loop++;
        if (loopCount == 0 || loop < loopCount) {
            handler.postDelayed(this::loopEnded, loopMillis);
        }
    }

    /** Sum of the frame delays (hundredths of a second) of the GIF's graphic control extensions. */
    private static long frameDelays(byte[] gif) {
        long total = 0;
        for (int i = 0; i + 5 < gif.length; i++) {
            if ((gif[i] & 0xff) == 0x21 && (gif[i + 1] & 0xff) == 0xf9 && gif[i + 2] == 4) {
                total += ((gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8) * 10L;
            }
        }
        return total;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
