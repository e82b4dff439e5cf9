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

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public List<ContentDTO> getContent() {
        return content;
    }

    public void setContent(List<ContentDTO> content) {
        this.content = content;
    }

    public static class ContentDTO implements Serializable {
        private String src;
        private String dst;
        private String rect;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public String getRect() {
            return rect;
        }

        public void setRect(String rect) {
            this.rect = rect;
        }
    }
}
