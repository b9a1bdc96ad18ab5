/*
 * Generic envelope for server replies: a success flag, a code, a message and a typed content
 * payload, with T set by whatever parses a response into it.
 */
package com.fz.you.basetool.utils.net.model;

/**
 * 服务端统一返回格式 {"success","code","message","content"}
 */
public class ApiResult<T> {
    private boolean success;
    private String code;
    private String message;
    private T content;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
