// Stand-in for the maker's camera SDK (com.jk.camera): its native document model and picture
// filters, written in Java. process() finds the document's four corners (the largest region that
// differs from the picture's border colour); nativeGetPTimg warps that quad to an upright
// rectangle (perspective transform); the filters compute their pictures pixel by pixel.
package com.jk.camera;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageNativeUtils {
    private static final String TAG = "ImageNativeUtils";
    /** Longest side of the picture the detector works on when init gave no input shape. */
    private static final int DEFAULT_WORK_SIZE = 512;

    private boolean loaded;
    private int workSize = DEFAULT_WORK_SIZE;
    private Bitmap input;

    /**
     * Sets the detector up. The Java detector needs no model file; inputShape {n, c, h, w} gives
     * the working resolution, the other values are kept only for the log.
     */
    public synchronized boolean init(String modelDir, String labelPath, int cpuThreadNum, String cpuPowerMode,
                                     long[] inputShape, float[] inputMean, float[] inputStd, int modelType) {
        if (inputShape != null && inputShape.length >= 4 && inputShape[2] > 0 && inputShape[3] > 0) {
            workSize = (int) Math.max(inputShape[2], inputShape[3]);
        }
        loaded = true;
        Log.d(TAG, "init " + modelDir + " labels=" + labelPath + " threads=" + cpuThreadNum + " " + cpuPowerMode
                + " work=" + workSize + " type=" + modelType);
        return true;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void release() {
        loaded = false;
        input = null;
    }

    public synchronized boolean setInputImage(Bitmap bitmap) {
        input = bitmap;
        return bitmap != null && !bitmap.isRecycled();
    }

    public synchronized Bitmap inputImage() {
        return input;
    }

    /** Corners of the document in the input picture: x0,y0 (top left), top right, bottom right, bottom left. */
    public synchronized long[] process() {
        if (!loaded || input == null || input.isRecycled()) return null;
        return findCorners(input, workSize);
    }

    // ---------------------------------------------------------------- detection

    public static long[] fullCorners(int w, int h) {
        return new long[]{0, 0, w, 0, w, h, 0, h};
    }

    /** Finds the document quad; the whole picture when no clear document stands out. */
    public static long[] findCorners(Bitmap bm, int workSize) {
        int w = bm.getWidth(), h = bm.getHeight();
        float s = Math.min(1f, workSize / (float) Math.max(w, h));
        int sw = Math.max(1, Math.round(w * s)), sh = Math.max(1, Math.round(h * s));
        int[] px = new int[sw * sh];
        int[] row = new int[w];
        for (int y = 0; y < sh; y++) {
            bm.getPixels(row, 0, w, 0, Math.min(h - 1, (int) ((y + 0.5f) * h / sh)), w, 1);
            for (int x = 0; x < sw; x++) px[y * sw + x] = row[Math.min(w - 1, (int) ((x + 0.5f) * w / sw))];
        }
        return findCorners(px, sw, sh, w, h);
    }

    /** Detection on a sw x sh sample of a w x h picture; corners in picture pixels. */
    static long[] findCorners(int[] px, int sw, int sh, int w, int h) {
        // Border colour: per-channel median of the outer band.
        int band = Math.max(1, Math.min(sw, sh) / 40);
        int[][] hist = new int[3][256];
        int n = 0;
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                if (x >= band && x < sw - band && y >= band && y < sh - band) continue;
                int c = px[y * sw + x];
                hist[0][(c >> 16) & 255]++;
                hist[1][(c >> 8) & 255]++;
                hist[2][c & 255]++;
                n++;
            }
        }
        int[] border = new int[3];
        for (int k = 0; k < 3; k++) {
            int acc = 0, v = 0;
            while (v < 255 && (acc += hist[k][v]) < n / 2) v++;
            border[k] = v;
        }
        // Distance from the border colour, split by Otsu's threshold.
        int[] dist = new int[px.length];
        int[] dh = new int[766];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int d = Math.abs(((c >> 16) & 255) - border[0]) + Math.abs(((c >> 8) & 255) - border[1]) + Math.abs((c & 255) - border[2]);
            dist[i] = d;
            dh[d]++;
        }
        int t = Math.max(60, otsu(dh, px.length));
        // Largest 4-connected region above the threshold.
        int[] label = new int[px.length];
        int[] queue = new int[px.length];
        int best = -1, bestSize = 0, next = 0;
        for (int i = 0; i < px.length; i++) {
            if (dist[i] <= t || label[i] != 0) continue;
            next++;
            int head = 0, tail = 0;
            queue[tail++] = i;
            label[i] = next;
            while (head < tail) {
                int p = queue[head++];
                int x = p % sw, y = p / sw;
                if (x > 0) tail = visit(p - 1, dist, label, queue, tail, t, next);
                if (x < sw - 1) tail = visit(p + 1, dist, label, queue, tail, t, next);
                if (y > 0) tail = visit(p - sw, dist, label, queue, tail, t, next);
                if (y < sh - 1) tail = visit(p + sw, dist, label, queue, tail, t, next);
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = next;
            }
        }
        if (best < 0 || bestSize < px.length / 50) return fullCorners(w, h);
        // Extreme points along the diagonals give the four corners.
        int lt = -1, rt = -1, rb = -1, lb = -1;
        long lumSum = 0;
        int minS = Integer.MAX_VALUE, maxS = Integer.MIN_VALUE, minD = Integer.MAX_VALUE, maxD = Integer.MIN_VALUE;
        for (int i = 0; i < px.length; i++) {
            if (label[i] != best) continue;
            int x = i % sw, y = i / sw;
            if (x + y < minS) { minS = x + y; lt = i; }
            if (x + y > maxS) { maxS = x + y; rb = i; }
            if (x - y > maxD) { maxD = x - y; rt = i; }
            if (x - y < minD) { minD = x - y; lb = i; }
            lumSum += lum(px[i]);
        }
        // Paper is brighter than what it lies on; a darker region (e.g. the print of a page that
        // fills the whole picture) is no document outline.
        int borderLum = (77 * border[0] + 150 * border[1] + 29 * border[2]) >> 8;
        if (lumSum / bestSize < borderLum - 30) return fullCorners(w, h);
        long[] r = new long[8];
        int[] idx = {lt, rt, rb, lb};
        float[][] off = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (int k = 0; k < 4; k++) {
            float fx = (idx[k] % sw + off[k][0]) * w / (float) sw;
            float fy = (idx[k] / sw + off[k][1]) * h / (float) sh;
            r[2 * k] = Math.max(0, Math.min(w, Math.round(fx)));
            r[2 * k + 1] = Math.max(0, Math.min(h, Math.round(fy)));
        }
        return r;
    }

    private static int visit(int q, int[] dist, int[] label, int[] queue, int tail, int t, int id) {
        if (label[q] == 0 && dist[q] > t) {
            label[q] = id;
            queue[tail++] = q;
        }
        return tail;
    }

    /** Otsu's threshold over a histogram. */
    static int otsu(int[] hist, int total) {
        double sum = 0;
        for (int i = 0; i < hist.length; i++) sum += (double) i * hist[i];
        double sumB = 0, best = -1;
        int wB = 0, threshold = 0;
        for (int i = 0; i < hist.length; i++) {
            wB += hist[i];
            if (wB == 0) continue;
            int wF = total - wB;
            if (wF == 0) break;
            sumB += (double) i * hist[i];
            double mB = sumB / wB, mF = (sum - sumB) / wF;
            double between = (double) wB * wF * (mB - mF) * (mB - mF);
            if (between > best) {
                best = between;
                threshold = i;
            }
        }
        return threshold;
    }

    // ---------------------------------------------------------------- perspective warp

    /**
     * Warps the quad (x0,y0 .. x3,y3: top left, top right, bottom right, bottom left) to an
     * upright rectangle as wide and high as the quad's longer edges, sampled bilinearly (mode is
     * not used). Without 8 values the whole picture is copied.
     */
    public static Bitmap nativeGetPTimg(Bitmap src, long[] pts, int mode) {
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        if (pts == null || pts.length < 8) pts = fullCorners(w, h);
        double[] q = new double[8];
        for (int i = 0; i < 8; i++) q[i] = pts[i];
        int ow = (int) Math.round(Math.max(len(q, 0, 1), len(q, 3, 2)));
        int oh = (int) Math.round(Math.max(len(q, 0, 3), len(q, 1, 2)));
        ow = Math.max(1, Math.min(ow, 8000));
        oh = Math.max(1, Math.min(oh, 8000));
        double[] m = homography(new double[]{0, 0, ow, 0, ow, oh, 0, oh}, q);
        int[] in = pixels(src);
        int[] out = new int[ow * oh];
        for (int v = 0; v < oh; v++) {
            double cv = v + 0.5;
            for (int u = 0; u < ow; u++) {
                double cu = u + 0.5;
                double z = m[6] * cu + m[7] * cv + 1;
                double x = (m[0] * cu + m[1] * cv + m[2]) / z - 0.5;
                double y = (m[3] * cu + m[4] * cv + m[5]) / z - 0.5;
                out[v * ow + u] = bilinear(in, w, h, x, y);
            }
        }
        return make(out, ow, oh);
    }

    private static double len(double[] q, int a, int b) {
        return Math.hypot(q[2 * a] - q[2 * b], q[2 * a + 1] - q[2 * b + 1]);
    }

    /** 3x3 projective map (h33 = 1) taking the 4 points of from onto those of to. */
    static double[] homography(double[] from, double[] to) {
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double u = from[2 * i], v = from[2 * i + 1], x = to[2 * i], y = to[2 * i + 1];
            a[2 * i] = new double[]{u, v, 1, 0, 0, 0, -u * x, -v * x, x};
            a[2 * i + 1] = new double[]{0, 0, 0, u, v, 1, -u * y, -v * y, y};
        }
        for (int c = 0; c < 8; c++) {
            int p = c;
            for (int r = c + 1; r < 8; r++) if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
            double[] tmp = a[c];
            a[c] = a[p];
            a[p] = tmp;
            if (Math.abs(a[c][c]) < 1e-12) continue;
            for (int r = 0; r < 8; r++) {
                if (r == c) continue;
                double f = a[r][c] / a[c][c];
                for (int k = c; k < 9; k++) a[r][k] -= f * a[c][k];
            }
        }
        double[] m = new double[8];
        for (int i = 0; i < 8; i++) m[i] = Math.abs(a[i][i]) < 1e-12 ? 0 : a[i][8] / a[i][i];
        return m;
    }

    private static int bilinear(int[] in, int w, int h, double x, double y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x, y0 = (int) y, x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        double fx = x - x0, fy = y - y0;
        int c00 = in[y0 * w + x0], c10 = in[y0 * w + x1], c01 = in[y1 * w + x0], c11 = in[y1 * w + x1];
        int r = 0xFF000000;
        for (int sh = 0; sh <= 16; sh += 8) {
            double top = ((c00 >> sh) & 255) * (1 - fx) + ((c10 >> sh) & 255) * fx;
            double bot = ((c01 >> sh) & 255) * (1 - fx) + ((c11 >> sh) & 255) * fx;
            r |= ((int) Math.round(top * (1 - fy) + bot * fy) & 255) << sh;
        }
        return r;
    }

    // ---------------------------------------------------------------- filters

    /** 增亮: stretches the levels so the darkest 1% turn black and the brightest 1% white. */
    public static Bitmap nativeImg2ZL(Bitmap src) {
        if (src == null) return null;
        int[] p = pixels(src);
        int[] hist = new int[256];
        for (int c : p) hist[lum(c)]++;
        int lo = percentile(hist, p.length, 0.01), hi = percentile(hist, p.length, 0.99);
        if (hi <= lo) hi = Math.min(255, lo + 1);
        int[] lut = new int[256];
        for (int i = 0; i < 256; i++) {
            double v = Math.max(0, Math.min(1, (i - lo) / (double) (hi - lo)));
            lut[i] = (int) Math.round(255 * Math.pow(v, 0.85));
        }
        for (int i = 0; i < p.length; i++) p[i] = mapRgb(p[i], lut);
        return make(p, src.getWidth(), src.getHeight());
    }

    /**
     * 增强: divides each pixel by the local paper brightness (block maxima, smoothed) so the paper
     * turns white and shadows vanish, then deepens the ink. level 0 is the normal strength; each
     * step up adds contrast.
     */
    public static Bitmap nativeButiStrong(Bitmap src, int level) {
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        int bs = Math.max(4, Math.max(w, h) / 24);
        int gw = (w + bs - 1) / bs, gh = (h + bs - 1) / bs;
        float[] grid = new float[gw * gh];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int g = (y / bs) * gw + x / bs;
                grid[g] = Math.max(grid[g], lum(p[y * w + x]));
            }
        }
        float[] smooth = new float[grid.length];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                float sum = 0;
                int cnt = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int x = gx + dx, y = gy + dy;
                        if (x < 0 || y < 0 || x >= gw || y >= gh) continue;
                        sum += grid[y * gw + x];
                        cnt++;
                    }
                }
                smooth[gy * gw + gx] = Math.max(32, sum / cnt);
            }
        }
        double gamma = 1.6 + 0.3 * Math.max(0, level);
        int[] curve = new int[1025];
        for (int i = 0; i <= 1024; i++) curve[i] = (int) Math.round(255 * Math.pow(i / 1024.0, gamma));
        for (int y = 0; y < h; y++) {
            float gy = Math.max(0, Math.min(gh - 1, (y + 0.5f) / bs - 0.5f));
            int y0 = (int) gy, y1 = Math.min(gh - 1, y0 + 1);
            float fy = gy - y0;
            for (int x = 0; x < w; x++) {
                float gx = Math.max(0, Math.min(gw - 1, (x + 0.5f) / bs - 0.5f));
                int x0 = (int) gx, x1 = Math.min(gw - 1, x0 + 1);
                float fx = gx - x0;
                float bg = (smooth[y0 * gw + x0] * (1 - fx) + smooth[y0 * gw + x1] * fx) * (1 - fy)
                        + (smooth[y1 * gw + x0] * (1 - fx) + smooth[y1 * gw + x1] * fx) * fy;
                int c = p[y * w + x];
                int r = 0xFF000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    float v = Math.min(1f, ((c >> sh) & 255) / (bg * 0.92f));
                    r |= curve[(int) (v * 1024)] << sh;
                }
                p[y * w + x] = r;
            }
        }
        return make(p, w, h);
    }

    /** 黑白: grey levels split into black and white by Otsu's threshold. */
    public static Bitmap nativeBandW(Bitmap src) {
        if (src == null) return null;
        int[] p = pixels(src);
        int[] hist = new int[256];
        for (int c : p) hist[lum(c)]++;
        int t = otsu(hist, p.length);
        for (int i = 0; i < p.length; i++) p[i] = lum(p[i]) > t ? 0xFFFFFFFF : 0xFF000000;
        return make(p, src.getWidth(), src.getHeight());
    }

    /** 灰度 */
    public static Bitmap nativeImg2Gray(Bitmap src) {
        if (src == null) return null;
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int l = lum(p[i]);
            p[i] = 0xFF000000 | (l << 16) | (l << 8) | l;
        }
        return make(p, src.getWidth(), src.getHeight());
    }

    // ---------------------------------------------------------------- helpers

    static int lum(int c) {
        return (77 * ((c >> 16) & 255) + 150 * ((c >> 8) & 255) + 29 * (c & 255)) >> 8;
    }

    private static int percentile(int[] hist, int total, double f) {
        int acc = 0;
        for (int i = 0; i < 256; i++) {
            acc += hist[i];
            if (acc >= total * f) return i;
        }
        return 255;
    }

    private static int mapRgb(int c, int[] lut) {
        return 0xFF000000 | (lut[(c >> 16) & 255] << 16) | (lut[(c >> 8) & 255] << 8) | lut[c & 255];
    }

    static int[] pixels(Bitmap bm) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] p = new int[w * h];
        bm.getPixels(p, 0, w, 0, 0, w, h);
        return p;
    }

    static Bitmap make(int[] p, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }
}
