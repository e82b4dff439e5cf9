/*
 * Plain holder for per-page extras that FileItemTableModel converts to and from JSON with Gson,
 * using the field names as keys. Fields missing from the stored JSON keep their Java defaults:
 * null strings, 0 and 0.0. The object is also Java-serializable, so it can travel inside a page
 * model in a Bundle.
 */
package com.braredor.common.weight.model;

import java.io.Serializable;

/**
 * 页面的扩展字段，以 JSON 形式存在 FileItemTableModel 的 ext 列中。
 * Field names are the JSON keys, so they must stay as they are once documents are saved.
 */
public class ExtensionFieldBean implements Serializable {
    /**
     * An explicit version stops Java serialization from relying on a computed class hash, which
     * would change whenever any member changes.
     */
    private static final long serialVersionUID = 1L;

    /** 滤镜位置，也是该页显示的图片文件序号（FileCommonUtils.getFileName） */
    private int filterSelectedPos;
    /** 裁剪点 "x0,y0,x1,y1,..."（计数为 "left,top,right,bottom"） */
    private String pointStr;
    /** 原文/识别结果 JSON 文件路径，Excel 为 html */
    private String originalStr;
    /** 译文/编辑后结果文件路径，Excel 为服务端返回的文件 */
    private String targetStr;
    /** 文字 txt 文件路径 */
    private String txtString;
    private String originalLanguage;
    private String targetLanguage;
    /** 测面积结果 */
    private String area;
    /** 计数：单根长度、单位名称、备注 */
    private double length;
    private String company;
    private String details;

    public int getFilterSelectedPos() {
        return filterSelectedPos;
    }

    public void setFilterSelectedPos(int filterSelectedPos) {
        this.filterSelectedPos = filterSelectedPos;
    }

    public String getPointStr() {
        return pointStr;
    }

    public void setPointStr(String pointStr) {
        this.pointStr = pointStr;
    }

    public String getOriginalStr() {
        return originalStr;
    }

    public void setOriginalStr(String originalStr) {
        this.originalStr = originalStr;
    }

    public String getTargetStr() {
        return targetStr;
    }

    public void setTargetStr(String targetStr) {
        this.targetStr = targetStr;
    }

    public String getTxtString() {
        return txtString;
    }

    public void setTxtString(String txtString) {
        this.txtString = txtString;
    }

    public String getOriginalLanguage() {
        return originalLanguage;
    }

    public void setOriginalLanguage(String originalLanguage) {
        this.originalLanguage = originalLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
