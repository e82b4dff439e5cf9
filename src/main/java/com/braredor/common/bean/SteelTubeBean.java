/*
 * Plain serializable box of four ints in image pixels. For example, x = 10 and w = 30 span columns
 * 10 to 40. The no-argument constructor leaves all four at 0 for later setter or deserializer
 * filling.
 */
package com.braredor.common.bean;

import java.io.Serializable;

/**
 * 计数框：服务端返回的每个识别目标（以及上传时的裁剪框），图片像素坐标，左上角 (x, y)、宽 w、高 h
 */
public class SteelTubeBean implements Serializable {

    private int x;
    private int y;
    private int w;
    private int h;

    public SteelTubeBean() {
    }

    public SteelTubeBean(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
