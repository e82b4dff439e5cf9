/*
 * Computes Sketch zoom levels on each reset from the drawable, image and view sizes, and the
 * getters return them until the next reset or clean. Sizes are swapped for a 90 or 270 degree
 * rotation. "Full" fits the whole drawable in the view, and "fill" covers the view. The initial
 * level follows the scale type, with a read-mode override for long images, and degenerate sizes
 * fall back to all levels at 1.
 */
package com.braredor.common.view;

import android.content.Context;
import android.widget.ImageView;

import me.panpf.sketch.zoom.Sizes;
import me.panpf.sketch.zoom.ZoomScales;

/**
 * Sketch 的缩放级别：最小为完整显示，双击在"完整 / 铺满(或原图) / 最大"三级之间切换；
 * 阅读模式下长图初始铺满短边，便于从上往下看。
 */
public class AdaptiveLevelScales implements ZoomScales {
    private static final float MAX_FACTOR = 2f;
    private float minZoomScale = 1f, maxZoomScale = 2f, initZoomScale = 1f;
    private float fullZoomScale = 1f, fillZoomScale = 1f, originZoomScale = 1f;
    private float[] zoomScales = {1f, 2f};

    @Override
    public void reset(Context context, Sizes sizes, ImageView.ScaleType scaleType, float rotateDegrees, boolean readMode) {
        // 90 or 270 degrees leaves a remainder, so width and height swap; 0 or 180 keeps them as
        // they are.
        boolean turned = rotateDegrees % 180 != 0;
        int drawableW = turned ? sizes.drawableSize.getHeight() : sizes.drawableSize.getWidth();
        int drawableH = turned ? sizes.drawableSize.getWidth() : sizes.drawableSize.getHeight();
        int imageW = turned ? sizes.imageSize.getHeight() : sizes.imageSize.getWidth();
        int imageH = turned ? sizes.imageSize.getWidth() : sizes.imageSize.getHeight();
        int viewW = sizes.viewSize.getWidth();
        int viewH = sizes.viewSize.getHeight();
        // A zero size would divide by zero below, so all levels are reset to their defaults
        // instead.
        if (drawableW <= 0 || drawableH <= 0 || viewW <= 0 || viewH <= 0) {
            clean();
            return;
        }
        float widthScale = (float) viewW / drawableW;
        float heightScale = (float) viewH / drawableH;
        // For example, a 1000x2000 drawable in a 500x500 view gives widthScale 0.5 and heightScale
        // 0.25, so full is 0.25 and fill is 0.5.
        fullZoomScale = Math.min(widthScale, heightScale);
        fillZoomScale = Math.max(widthScale, heightScale);
        // This is the scale at which the drawable shows the image at its original pixel size; for
        // example, a 4000 px wide image decoded to 1000 px gives 4. An unknown image size gives 1.
        originZoomScale = imageW > 0 && imageH > 0 ? Math.max((float) imageW / drawableW, (float) imageH / drawableH) : 1f;

        // CENTER, and CENTER_INSIDE when the drawable already fits, start at scale 1. CENTER_CROP
        // starts filled, and every other type starts fully visible.
        if (scaleType == ImageView.ScaleType.CENTER
                || (scaleType == ImageView.ScaleType.CENTER_INSIDE && drawableW <= viewW && drawableH <= viewH)) {
            initZoomScale = 1f;
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            initZoomScale = fillZoomScale;
        } else {
            initZoomScale = fullZoomScale;
        }
        // 阅读模式：图片比 View 更"长"时，初始就铺满短边
        if (readMode) {
            float imageRatio = (float) drawableH / drawableW;
            float viewRatio = (float) viewH / viewW;
            // The 1.2 factor needs the image to be 20% taller, or 20% wider, in proportion than
            // the view; a view ratio of 2.0 needs an image ratio above 2.4.
            if (imageRatio > viewRatio * 1.2f || 1f / imageRatio > (1f / viewRatio) * 1.2f) {
                initZoomScale = fillZoomScale;
            }
        }

        minZoomScale = Math.min(fullZoomScale, initZoomScale);
        // Middle is the larger of fill and origin, but at least 1.5 times min. With full 0.25,
        // fill 0.5 and origin 1, min is 0.25, middle is 1 and max is 2.
        float middle = Math.max(Math.max(fillZoomScale, originZoomScale), minZoomScale * 1.5f);
        // Max is never below init, so a filled start stays within range.
        maxZoomScale = Math.max(middle * MAX_FACTOR, initZoomScale);
        // Since middle is at least 1.5 times min, this gap drops below 0.01 only when min is under
        // about 0.02; then the double-tap cycle has just two levels.
        if (middle - minZoomScale < 0.01f) {
            zoomScales = new float[]{minZoomScale, maxZoomScale};
        } else {
            zoomScales = new float[]{minZoomScale, middle, maxZoomScale};
        }
    }

    @Override
    public float getMinZoomScale() {
        return minZoomScale;
    }

    @Override
    public float getMaxZoomScale() {
        return maxZoomScale;
    }

    @Override
    public float getInitZoomScale() {
        return initZoomScale;
    }

    @Override
    public float getFullZoomScale() {
        return fullZoomScale;
    }

    @Override
    public float getFillZoomScale() {
        return fillZoomScale;
    }

    @Override
    public float getOriginZoomScale() {
        return originZoomScale;
    }

    @Override
    public float[] getZoomScales() {
        return zoomScales;
    }

    @Override
    public void clean() {
        // Returns to the same defaults as the field initialisers.
        minZoomScale = maxZoomScale = initZoomScale = 1f;
        fullZoomScale = fillZoomScale = originZoomScale = 1f;
        zoomScales = new float[]{1f, 2f};
    }
}
