/*
 * Holds one shared string constant, DATA, whose value is "data".
 */
package com.selvanix.repairg.impl;

/**
 * 常量
 */
public interface ConstanceValue {

    String DATA = "data";
}
