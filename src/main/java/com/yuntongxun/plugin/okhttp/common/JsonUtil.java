package com.yuntongxun.plugin.okhttp.common;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtil {

    /**
     * Parses a JSON array into a list of the given class.
     */
    public static <T> List<T> parseJsonToList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
