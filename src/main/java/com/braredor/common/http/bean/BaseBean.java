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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
