// Stand-in for the Luban image compressor (top.zibin.luban, not served here). Each loaded picture
// larger than ignoreBy KB is decoded with its longest side at most MAX_SIDE pixels (turned
// upright from its EXIF) and written as a JPEG (PNG when focusAlpha keeps a transparent picture)
// into the target folder; the listener gets onStart, then onSuccess(file) per picture or onError.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jk.camera.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {
    public static final int MAX_SIDE = 1920;
    private static final int QUALITY = 75;
    private static final AtomicInteger SEQ = new AtomicInteger();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private boolean focusAlpha;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a background thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            for (final String path : paths) {
                main.post(() -> {
                    if (listener != null) listener.onStart();
                });
                new Thread(() -> {
                    try {
                        File out = compress(path);
                        main.post(() -> {
                            if (listener != null) listener.onSuccess(out);
                        });
                    } catch (Throwable e) {
                        main.post(() -> {
                            if (listener != null) listener.onError(e);
                        });
                    }
                }, "Luban").start();
            }
        }

        File compress(String path) throws IOException {
            if (TextUtils.isEmpty(path)) throw new IOException("empty path");
            File src = new File(path);
            if (!src.isFile()) throw new IOException("no such file: " + path);
            if ((predicate != null && !predicate.apply(path)) || src.length() <= ignoreKb * 1024L) return src;
            Bitmap bm = BitmapUtils.INSTANCE.decodeSampledBitmapFromResource(path, MAX_SIDE, MAX_SIDE);
            if (bm == null) throw new IOException("not a picture: " + path);
            if (Math.max(bm.getWidth(), bm.getHeight()) > MAX_SIDE) {
                float s = MAX_SIDE / (float) Math.max(bm.getWidth(), bm.getHeight());
                bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * s)),
                        Math.max(1, Math.round(bm.getHeight() * s)), true);
            }
            bm = BitmapUtils.INSTANCE.rotateBitmapByDegree(bm, BitmapUtils.INSTANCE.getBitmapDegree(path));
            boolean png = focusAlpha && bm.hasAlpha();
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + (png ? ".png" : ".jpg"));
            try (FileOutputStream fos = new FileOutputStream(out)) {
                if (!bm.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
                    throw new IOException("cannot encode " + path);
                }
            }
            return out;
        }
    }
}
