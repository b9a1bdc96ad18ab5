/*
 * Singleton token source that stores a token as JSON in shared preferences. setToken updates both
 * the in-memory cache inherited from TokenProvider and the stored copy. getToken rebuilds the
 * token from storage when the cache is empty.
 */
package com.fz.you.basetool.security;

import android.text.TextUtils;

import com.fz.you.basetool.constans.SharedConstants;
import com.fz.you.basetool.utils.JsonUtil;
import com.fz.you.basetool.utils.SharedpreferenceUtil;

public class TokenManager extends TokenProvider {

    private TokenManager() {

    }

    private static TokenManager manager = new TokenManager();

    public static TokenManager getInstance() {
        return manager;
    }

    @Override
    public Token getToken() {
        String tokenStr = SharedpreferenceUtil.getString(SharedConstants.TOKEN);
        Token t ;
        // When nothing is stored, a token with an empty value is returned instead of null.
        if(TextUtils.isEmpty(tokenStr)) {
            t = new Token("");
        }else {
            t = JsonUtil.from(tokenStr, Token.class);
        }
        return t;
    }

    public void setToken(Token token){
        setCachedToken(token);
        String tokenStr = JsonUtil.to(token);
        SharedpreferenceUtil.put(SharedConstants.TOKEN, tokenStr);
    }
}
