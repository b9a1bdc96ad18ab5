package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for OkGo 2.x's HttpHeaders (OkGo is not served by any registry): header names and
 * values in the order they were put; putting a name again replaces its value.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
