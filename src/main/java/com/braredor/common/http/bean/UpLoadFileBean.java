/*
 * Upload response holding the server id, a single url and a list of urls.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上传结果：服务端保存后的编号与地址（多张上传时 urls 按上传顺序）。
 */
public class UpLoadFileBean implements Serializable {
    private String id;
    private String url;
    private List<String> urls;
}
