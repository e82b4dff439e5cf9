/*
 * Produces size-limited copies of bitmaps and writes bitmaps to disk as JPEG files that the media
 * library can see. createNewBitmap(bitmap) delegates to the two-argument form with a 2048-pixel
 * limit. saveImageToGallery creates the parent directory, writes the JPEG, and asks the media
 * scanner to index the file only after the write succeeded.
 */
package com.braredor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class BitmapUtil {

    /** createNewBitmap(bitmap) 的默认最长边 */
    public static final int DEFAULT_MAX_SIZE = 2048;

    /**
     * With the 2048 default, a 3000x2000 image gets scale 0.6827 and becomes 2048x1365.
     */
    public static Bitmap createNewBitmap(Bitmap bitmap) {
        return createNewBitmap(bitmap, DEFAULT_MAX_SIZE);
    }

    /**
     * 生成一张新的 ARGB_8888 图：最长边超过 maxSize 时等比缩小到 maxSize，否则原尺寸复制。
     * 例如 4000x3000、maxSize 1280 -> 1280x960。
     */
    public static Bitmap createNewBitmap(Bitmap bitmap, int maxSize) {
        // A null bitmap or one with no pixels in either dimension returns null instead of a copy.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        // A maxSize of zero or less turns scaling off, so the image is only copied.
        if (maxSize > 0 && longest > maxSize) {
            float scale = maxSize / (float) longest;
            // Math.max(1, ...) keeps a very thin image from rounding to zero: 10000x1 with maxSize
            // 100 gives height 0.01, which rounds to 0 and is raised to 1.
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // The copy is mutable, so a caller can draw on it without touching the input.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 把图片以 JPEG 写到 filePath（目录不存在时创建），写好后通知媒体库扫描该文件
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked here; if the directory still doesn't exist, opening
        // the stream throws and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
        } catch (IOException e) {
            return false;
        }
        if (context != null) {
            // Scanning runs only after the stream closed without error. The application context
            // keeps the activity from being held by the scanner.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        }
        return true;
    }
}
