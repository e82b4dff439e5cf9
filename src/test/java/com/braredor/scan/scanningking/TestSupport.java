package com.braredor.scan.scanningking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the API server stand-in, test pictures, waiting for the main looper. */
public final class TestSupport {
    /** The manifest's API_HOST port; another (-Dtest.port) is handed to the API client. */
    public static final int PORT = Integer.getInteger("test.port", 18080);
    private static Process server;

    private TestSupport() {
    }

    /** Starts stubs/server/ApiServer.java on this machine once per test JVM. */
    public static synchronized void startServer() throws Exception {
        if (PORT != 18080) {
            System.setProperty("scan.api.host", "http://127.0.0.1:" + PORT + "/");
        }
        if (portOpen()) {
            return;
        }
        new File("target").mkdirs();
        server = new ProcessBuilder("java", "stubs/server/ApiServer.java", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/server-" + PORT + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        for (int i = 0; i < 300 && !portOpen(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Robolectric's native graphics fill their JNI class table (java/nio/FloatBuffer, ...) on the
     * first call that hands a buffer or a file descriptor to native code. Made first on a
     * background thread (MyExecutor, Glide), that lookup can fail and abort the test JVM; so such
     * calls are made here, on the main thread, before each test's first screen starts.
     */
    static void fillNativeTables() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsToBuffer(ByteBuffer.allocate(bmp.getByteCount()));
        File file = File.createTempFile("native", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        file.delete();
    }

    static boolean portOpen() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A white sheet with dark text lines on a dark-grey table, written as JPEG. */
    public static File documentPicture(File file, String... lines) throws Exception {
        return sheet(file, new String[0][], lines);
    }

    /** The sheet holding a table of the given cells, drawn with 4 px black borders. */
    public static File tablePicture(File file, String[]... rows) throws Exception {
        return sheet(file, rows);
    }

    private static File sheet(File file, String[][] rows, String... lines) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(60, 60, 60));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(100, 120, 700, 880, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 140, 220 + i * 90, paint);
        }
        paint.setTextSize(54);
        paint.setStrokeWidth(4);
        int cols = rows.length == 0 ? 0 : rows[0].length;
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < cols; c++) {
                canvas.drawText(rows[r][c], 160 + c * 260, 275 + r * 100, paint);
            }
        }
        for (int r = 0; cols > 0 && r <= rows.length; r++) {
            canvas.drawLine(140, 200 + r * 100, 140 + cols * 260, 200 + r * 100, paint);
        }
        for (int c = 0; cols > 0 && c <= cols; c++) {
            canvas.drawLine(140 + c * 260, 200, 140 + c * 260, 200 + rows.length * 100, paint);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Texts of every visible TextView under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen, with the dialog over it when one is given, to a PNG under target/screens. */
    public static File screenshot(Activity activity, android.app.Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bmp.getWidth() - top.getWidth()) / 2f, (bmp.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
