/*
 * Holds one filter-strip entry: a preview bitmap that can be replaced after construction, a title,
 * and the filter number, which is readable both as a public field and through its getter.
 */
package com.braredor.scan.scanningking.bean;

import android.graphics.Bitmap;

/**
 * 编辑页滤镜条的一项：预览图、滤镜名、滤镜编号（filter_position）。
 * 构造时传入的当前页已选编号不保存，高亮由编辑页按自己的 index 判断。
 */
public class PhotoEditModel {
    private Bitmap bitmap;
    private String title;
    /** 本项的滤镜编号 */
    public int imgFilterPosition;

    /**
     * The bitmap may be replaced later with setBitmap, but the title and filter number are fixed
     * at construction.
     */
    public PhotoEditModel(Bitmap bitmap, String title, int selectedFilterPosition, int imgFilterPosition) {
        this.bitmap = bitmap;
        this.title = title;
        this.imgFilterPosition = imgFilterPosition;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public int getImgFilterPosition() {
        return imgFilterPosition;
    }
}
