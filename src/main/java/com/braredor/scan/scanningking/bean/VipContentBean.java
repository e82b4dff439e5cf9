/*
 * Immutable pair of an icon and a text line for one row of member-only content; both values are
 * set once in the constructor and only read afterwards.
 */
package com.braredor.scan.scanningking.bean;

import android.graphics.drawable.Drawable;

/**
 * 会员页 "会员专属内容" 的一项：图标和文字。
 */
public class VipContentBean {
    private final Drawable drawableId;
    private final String content;

    public VipContentBean(Drawable drawableId, String content) {
        this.drawableId = drawableId;
        this.content = content;
    }

    public Drawable getDrawableId() {
        return drawableId;
    }

    public String getContent() {
        return content;
    }
}
