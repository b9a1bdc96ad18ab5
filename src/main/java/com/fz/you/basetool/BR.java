/*
 * Fixed integer ids for data-binding properties, with _all as zero.
 */
package com.fz.you.basetool;

/**
 * DataBinding利用类
 */

public class BR {
    public static final int _all = 0;
    public static final int confirm = 1;
    public static final int login = 2;
}
