package com.braredor.scan.scanningking.bean;

/**
 * 首页网格的一项：图标和文字。
 */
public class CommonModel {
    /** 文字 */
    public String intro;
    /** 图标资源 id，0 表示没有 */
    public int drawableId;
}
