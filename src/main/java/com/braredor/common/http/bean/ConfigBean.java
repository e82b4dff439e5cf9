/*
 * Server-side switches read at startup. Every field is private and has only a getter with no
 * setter, so its values are filled when the response is deserialized into this class.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;

/**
 * 服务端配置（启动页读取）：vip 为 true 表示付费功能需要会员（开启付费墙）。
 */
public class ConfigBean implements Serializable {
    private boolean vip;
    private boolean textOrExcel_Vip;
    private boolean duozhang_vip;
    private boolean show_redpacket;
    private String shareMore;

    public boolean isVip() {
        return vip;
    }

    public boolean isTextOrExcel_Vip() {
        return textOrExcel_Vip;
    }

    public boolean isDuozhang_vip() {
        return duozhang_vip;
    }

    public boolean isShow_redpacket() {
        return show_redpacket;
    }

    public String getShareMore() {
        return shareMore;
    }
}
