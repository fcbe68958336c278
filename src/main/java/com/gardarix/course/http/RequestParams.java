/*
 * Holds string form fields in insertion order; a repeated key overwrites the value but keeps its
 * first position, and both getters expose the live map rather than a copy.
 */
package com.gardarix.course.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求参数, 按放入的顺序保存; 值可以为null(MHttpClient发送时丢弃)
 */
public class RequestParams {

    private Map<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public Set<String> getMapKeySet() {
        return map.keySet();
    }
}
