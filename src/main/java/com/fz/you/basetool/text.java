/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.fz.you.basetool;

public class text {
}
