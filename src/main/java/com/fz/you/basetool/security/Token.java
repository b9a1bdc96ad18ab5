/*
 * Holds a raw authorization value and returns it with a "bearer " prefix. The constructor and
 * setter store the value without the prefix.
 */
package com.fz.you.basetool.security;

public class Token {
    private String Authorization;

    public Token(String Authorization) {
        this.Authorization = Authorization;
    }

    public String getAuthorization() {
        // The prefix is added on every read, so the stored value stays bare; an empty value yields
        // just "bearer ".
        return "bearer " + Authorization;
    }

    public void setAuthorization(String Authorization) {
        this.Authorization = Authorization;
    }

    @Override
    public String toString() {
        return "bearer " + Authorization;
    }
}
