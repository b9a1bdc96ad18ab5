/*
 * Event object that carries a token string with a login-success notice; the token can be read or
 * replaced after construction.
 */
package com.fz.you.basetool.utils.event;

/**
 * 登录成功事件
 */

public class LoginSuccessEvent {
    private String token;

    public String getToken() {
        return token;
    }

    public LoginSuccessEvent(String token) {
        this.token = token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
