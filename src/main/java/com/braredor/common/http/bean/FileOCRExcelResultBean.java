/*
 * Table-recognition payload. html and filepath are readable, and setFilepath lets a caller replace
 * the server address with the local path after downloading.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;

/**
 * 表格识别结果：html 为表格（table/tr/td），filepath 为表格文件（服务端返回地址，下载后改为本地路径）。
 */
public class FileOCRExcelResultBean implements Serializable {
    private String html;
    private String filepath;
    private int rows;
    private int cols;

    public String getHtml() {
        return html;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
