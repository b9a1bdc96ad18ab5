/*
 * Keeps a token in memory and fills it lazily from the subclass's getToken on the first request.
 */
package com.fz.you.basetool.security;

public abstract class TokenProvider {
    private volatile Token cachedToken;

    public void setCachedToken(Token token) {
        cachedToken = token;
    }

    protected abstract Token getToken();

    public synchronized Token getCachedToken() {
        // A null cache, including one cleared through setCachedToken(null), causes a reload on the
        // next call.
        if (cachedToken == null) {
            cachedToken = getToken();
        }
        return cachedToken;
    }
}
