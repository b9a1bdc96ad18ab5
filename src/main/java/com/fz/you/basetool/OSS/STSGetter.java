/*
 * Supplies the OSS client with temporary credentials. Each call fetches JSON from the server's
 * token path, maps it to an OSSToken, and copies the access key id, secret, security token and
 * expiration into a federation token. Any failure, including a non-success HTTP status or a parse
 * that gives null, yields null instead of an exception.
 */
package com.fz.you.basetool.OSS;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.fz.you.basetool.utils.JsonUtil;
import com.fz.you.basetool.utils.net.OkGoUtil;

import java.io.IOException;

import okhttp3.Response;

/**
 * 从服务端获取阿里云STS token
 */

public class STSGetter extends OSSFederationCredentialProvider {
    /**
     * Each call builds a new provider, so no instance is shared.
     */
    public static STSGetter getInstance(){
        return new STSGetter();
    }
    private STSGetter(){

    }
    @Override
    public OSSFederationToken getFederationToken() {
        OSSToken stsToken = null;

        try {
            String url = OSSConstans.SERVERBASE + OSSConstans.STS;

            Response response = OkGoUtil.get(url);

            // The exception thrown here lands in the catch below, so a bad status ends as a logged
            // null, the same as a network error.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            String stsJson = response.body().string();
            stsToken = JsonUtil.from(stsJson,OSSToken.class);

            if(stsToken == null)
                return null;

            String ak = stsToken.getAccessKeyId();
            String sk = stsToken.getAccessKeySecret();
            String token = stsToken.getSecurityToken();
            String expiration = stsToken.getExpiration();
            return new OSSFederationToken(ak, sk, token, expiration);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("GetSTSTokenFail",e.toString());
            return null;
        }
    }
}
