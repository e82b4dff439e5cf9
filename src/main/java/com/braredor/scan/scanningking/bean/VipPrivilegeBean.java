/*
 * Immutable holder for one member-privilege text, fixed at construction and read through getTitle.
 */
package com.braredor.scan.scanningking.bean;

/**
 * 付费引导页的一条会员权益文字。
 */
public class VipPrivilegeBean {
    private final String title;

    public VipPrivilegeBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
