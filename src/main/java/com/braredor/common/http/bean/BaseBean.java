/*
 * Generic response envelope: data holds the typed payload T, isSuccess compares code with 200, and
 * msg carries the server's message text.
 */
package com.braredor.common.http.bean;

import java.io.Serializable;

/**
 * 接口统一外层：{"code":200,"msg":"ok","data":{...}}，code 200 为成功。
 */
public class BaseBean<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
