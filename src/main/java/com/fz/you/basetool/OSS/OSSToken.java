/*
 * Holds one temporary storage credential: the key id, secret and security token that signed
 * uploads use, plus the expiry text, all read through getters only.
 */
package com.fz.you.basetool.OSS;

/**
 * STS 服务返回的临时凭证；字段名与 JSON 键一致。Expiration 形如 "2017-05-06T08:30:00Z"。
 */
public class OSSToken {
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String Expiration;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getExpiration() {
        return Expiration;
    }
}
