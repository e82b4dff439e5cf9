// Stand-in for the maker's camera SDK (com.jk.camera): picture helpers (EXIF degree, rotation,
// sampled decoding).
package com.jk.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a picture's EXIF rotation, turns bitmaps and decodes files downsampled. Turns by a
 * multiple of 90 move every pixel into a new ARGB_8888 bitmap, any other angle goes through a
 * filtered Matrix, and a turn of 0 returns the input bitmap itself. Sampling doubles inSampleSize
 * while either halved side is still at least the requested size: a 4000x3000 file at 1280 stops at
 * 2 and decodes as 2000x1500.
 */
public final class BitmapUtils {
    public static final BitmapUtils INSTANCE = new BitmapUtils();
    /** Longest side decodeSampledBitmapFromResource aims for. */
    public static final int SAMPLE_SIZE = 1280;

    private BitmapUtils() {
    }

    /** Clockwise degrees stored in the file's EXIF orientation; 0 when none or unreadable. */
    public int getBitmapDegree(String path) {
        if (path == null) return 0;
        try {
            return degreeOf(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    static int degreeOf(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Turns the picture clockwise; quarter turns are done pixel by pixel, exactly. */
    public Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null) return null;
        int d = ((degree % 360) + 360) % 360;
        if (d == 0) return bm;
        if (d % 90 != 0) {
            Matrix m = new Matrix();
            m.postRotate(d);
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        int w = bm.getWidth(), h = bm.getHeight();
        int[] src = new int[w * h];
        bm.getPixels(src, 0, w, 0, 0, w, h);
        boolean swap = d != 180;
        int nw = swap ? h : w, nh = swap ? w : h;
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny;
                if (d == 90) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (d == 180) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                dst[ny * nw + nx] = src[y * w + x];
            }
        }
        Bitmap out = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
        out.setPixels(dst, 0, nw, 0, 0, nw, nh);
        return out;
    }

    /** Decodes the file with its longest side reduced to about SAMPLE_SIZE pixels. */
    public Bitmap decodeSampledBitmapFromResource(String path) {
        return decodeSampledBitmapFromResource(path, SAMPLE_SIZE, SAMPLE_SIZE);
    }

    public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        if (path == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqWidth || opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
