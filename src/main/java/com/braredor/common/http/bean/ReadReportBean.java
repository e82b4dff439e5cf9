/*
 * Text-recognition payload: a list of lines, each holding its text and a LocationDTO pixel box.
 * Unlike most other beans, a line is mutable. words, originalText and location all have setters,
 * so a caller can swap the shown text for a translation, keep the source text, and move or resize
 * the box.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文字识别结果：每行文字及其在图片上的位置（像素）。
 */
public class ReadReportBean implements Serializable {
    private List<WordsResultDTO> wordsResult;
    private int wordsResultNum;

    public List<WordsResultDTO> getWordsResult() {
        return wordsResult;
    }

    /**
     * 一行文字：words 显示的文字（翻译时为译文），originalText 原文
     */
    public static class WordsResultDTO implements Serializable {
        private String words;
        private String originalText;
        private LocationDTO location;

        public String getWords() {
            return words;
        }

        /**
         * Overwriting words replaces the only copy of the recognized text. Call setOriginalText
         * with the old value first if the source must be kept.
         */
        public void setWords(String words) {
            this.words = words;
        }

        public void setOriginalText(String originalText) {
            this.originalText = originalText;
        }

        public LocationDTO getLocation() {
            return location;
        }

        public void setLocation(LocationDTO location) {
            this.location = location;
        }

        /**
         * 文字位置
         */
        public static class LocationDTO implements Serializable {
            /**
             * The box is in integer pixels. The right edge is left + width and the bottom is top +
             * height, so left 10 with width 50 spans x 10 to 60.
             */
            private int left;
            private int top;
            private int width;
            private int height;

            public int getLeft() {
                return left;
            }

            public void setLeft(int left) {
                this.left = left;
            }

            public int getTop() {
                return top;
            }

            public void setTop(int top) {
                this.top = top;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }
}
