/*
 * Converts between JSON text and Java objects with Gson, building a new Gson instance on every
 * call. The failures each method catches are printed and turned into a null return, so callers
 * must check for null.
 */
package com.blankj.utilcode.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;

public class GsonUtils {

    /**
     * 对象数组和JSON字符串互转Type参数的时候
     */
    public <T> List<T> fromJsonList(String jsonString, Class<T[]> cls) {

        List<T> list = null;

        try {
            // Parsing into the array class and wrapping the result with Arrays.asList gives a
            // fixed-size list backed by that array, so add or remove throw
            // UnsupportedOperationException.
            T[] jsonValue = new Gson().fromJson(jsonString, cls);
            if (jsonValue != null)
                list = Arrays.asList(jsonValue);
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Json字符串转单个对象，解析失败时返回null
     */
    public <T> T fromJson(String jsonString, Class<T> cls) {

        T object = null;
        try {
            object = new Gson().fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public String toJson(Object object) {
        try {
            return new Gson().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
