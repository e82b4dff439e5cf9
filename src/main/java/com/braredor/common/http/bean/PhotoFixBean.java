/*
 * Photo-processing payload nested two levels deep. Callers reach the images through
 * getResult().getFiles(), and either level is null if that field was never filled.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片处理结果（清晰、去阴影、试卷）：result.files 为处理后图片地址。
 */
public class PhotoFixBean implements Serializable {
    private ResultDTO result;

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO implements Serializable {
        private List<String> files;

        public List<String> getFiles() {
            return files;
        }
    }
}
