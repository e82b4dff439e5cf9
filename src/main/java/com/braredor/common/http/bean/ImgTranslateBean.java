/*
 * Image-translation payload: a list of ContentDTO lines, each pairing source text and translated
 * text with a rect string that places it on the image.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片翻译结果：每行原文 src、译文 dst、位置 rect（"left top width height"）。
 */
public class ImgTranslateBean implements Serializable {
    private String from;
    private String to;
    private List<ContentDTO> content;

    public List<ContentDTO> getContent() {
        return content;
    }

    public static class ContentDTO implements Serializable {
        private String src;
        private String dst;
        private String rect;

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }

        public String getRect() {
            return rect;
        }

        /**
         * rect is the only mutable field of a line, so a caller can overwrite the position while
         * src and dst stay as the server sent them.
         */
        public void setRect(String rect) {
            this.rect = rect;
        }
    }
}
