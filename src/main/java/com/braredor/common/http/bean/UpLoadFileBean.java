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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
