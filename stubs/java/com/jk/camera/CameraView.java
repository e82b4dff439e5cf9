// Stand-in for the maker's camera SDK and the device camera (com.jk.camera): a camera view whose
// "sensor" is the input folder (see InputPictures). The preview shows the picture the next shot
// will capture; takePicture() delivers that file, as JPEG bytes, to the callbacks, and the next
// shot takes the next picture (by name, wrapping around). After a shot the preview stays frozen
// until startRepeating(), as with a real camera.
package com.jk.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows the input pictures in turn as the camera feed, gated by three flags: opened (set by start,
 * cleared by stop), previewFrozen (set by a shot, cleared by start or startRepeating) and
 * capturing (makes a second takePicture do nothing while one is running). The preview and the shot
 * both read the folder on MyExecutor. The preview decodes its picture toward 720 pixels, turns it
 * by its EXIF degree and posts it to the main thread, where it is dropped if the camera was closed
 * or frozen in the meantime. The shared NEXT counter is only read by the preview and advanced by
 * each shot, and floorMod keeps the index in range even after the counter wraps past
 * Integer.MAX_VALUE. A touch that moves less than 20 pixels on both axes is passed to the
 * click-point listener.
 */
public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";
    /** Which input picture the next shot takes; shared so shots go on in turn across screens. */
    private static final AtomicInteger NEXT = new AtomicInteger();

    public abstract static class Callback {
        /** Called on a background thread with the captured JPEG. */
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            Log.d(TAG, "picture taken, " + (data == null ? 0 : data.length) + " bytes");
        }
    }

    public interface ClickPointListener {
        void getPoint(float x, float y);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final ImageView preview;
    private final TextView emptyHint;
    private final GridView grid;
    private ClickPointListener clickPointListener;
    private Activity activity;
    private volatile boolean opened;
    private volatile boolean capturing;
    private boolean previewFrozen;
    private float downX, downY;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        grid = new GridView(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyHint = new TextView(context);
        emptyHint.setTextColor(Color.WHITE);
        emptyHint.setGravity(Gravity.CENTER);
        emptyHint.setVisibility(GONE);
        addView(emptyHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The screen that owns the camera; the camera is released when it is destroyed. */
    public void setActivity(Activity activity, LifecycleOwner owner) {
        this.activity = activity;
        if (owner != null) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) destroy();
            });
        }
    }

    public void addCallback(Callback callback) {
        if (callback != null) callbacks.add(callback);
    }

    public void setClickPointListener(ClickPointListener listener) {
        this.clickPointListener = listener;
    }

    public void start() {
        opened = true;
        previewFrozen = false;
        showPreview();
    }

    public void stop() {
        if (!opened) return;
        opened = false;
        preview.setImageDrawable(null);
    }

    public void destroy() {
        stop();
        callbacks.clear();
        clickPointListener = null;
        activity = null;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /** Lets the preview run again after a shot. */
    public void startRepeating() {
        if (!opened) return;
        previewFrozen = false;
        showPreview();
    }

    /** 0 off, 1 on. The input pictures are delivered as they are either way. */
    public void setFlash(int flash) {
        Log.d(TAG, "flash " + flash);
    }

    /** Shows or hides the framing grid over the preview. */
    public void setZZVisibility(boolean visible) {
        grid.setVisibility(visible ? VISIBLE : GONE);
    }

    public void takePicture() {
        if (!opened || capturing) return;
        capturing = true;
        previewFrozen = true;
        final Context ctx = getContext().getApplicationContext();
        MyExecutor.INSTANCE.execute(() -> {
            try {
                List<File> files = InputPictures.list(ctx);
                if (files.isEmpty()) {
                    Log.e(TAG, "no pictures in " + InputPictures.dir(ctx));
                    main.post(() -> {
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, "没有可拍摄的画面", Toast.LENGTH_SHORT).show();
                        }
                        previewFrozen = false;
                        showPreview();
                    });
                    return;
                }
                File file = files.get(Math.floorMod(NEXT.getAndIncrement(), files.size()));
                byte[] jpeg = readJpeg(file);
                if (jpeg == null) {
                    Log.e(TAG, "cannot read " + file);
                    return;
                }
                for (Callback cb : callbacks) cb.onPictureTaken(this, jpeg);
            } finally {
                capturing = false;
            }
        });
    }

    /** The file's bytes when it is a JPEG (its EXIF kept), else the picture re-encoded as JPEG. */
    static byte[] readJpeg(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) return bytes;
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bm == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private void showPreview() {
        if (!opened || previewFrozen) return;
        final Context ctx = getContext().getApplicationContext();
        MyExecutor.INSTANCE.execute(() -> {
            List<File> files = InputPictures.list(ctx);
            final File file = files.isEmpty() ? null : files.get(Math.floorMod(NEXT.get(), files.size()));
            final Bitmap bm = file == null ? null : BitmapUtils.INSTANCE.rotateBitmapByDegree(
                    BitmapUtils.INSTANCE.decodeSampledBitmapFromResource(file.getPath(), 720, 720),
                    BitmapUtils.INSTANCE.getBitmapDegree(file.getPath()));
            main.post(() -> {
                if (!opened || previewFrozen) return;
                preview.setImageBitmap(bm);
                emptyHint.setVisibility(file == null ? VISIBLE : GONE);
                if (file == null) emptyHint.setText("没有可拍摄的画面\n" + InputPictures.dir(ctx));
            });
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap (not a swipe) focuses on that point.
                if (Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20 && clickPointListener != null) {
                    clickPointListener.getPoint(event.getX(), event.getY());
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 九宫格 guide lines over the preview. */
    private static class GridView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GridView(Context context) {
            super(context);
            paint.setColor(0x80FFFFFF);
            paint.setStrokeWidth(2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
            }
        }
    }
}
