/*
 * Thin static wrappers around Gson for parsing and writing JSON.
 */
package net.rallevik.module.framework.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Gson in one place.
 */
public class JSONUtils {

    /**
     * One shared instance serves the plain overloads; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz, FieldNamingPolicy policy) {
        // A custom naming policy needs its own Gson, so this overload builds a new one on each
        // call.
        return new GsonBuilder().setFieldNamingPolicy(policy).create().fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
