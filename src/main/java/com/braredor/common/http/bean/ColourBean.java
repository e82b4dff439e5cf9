/*
 * Payload for the colorizing call, exposing only the image string through a read-only getter.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;

/**
 * 黑白照片上色结果：image 为上色后图片的 base64（JPEG）。
 */
public class ColourBean implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }
}
