/*
 * Stand-in for the PG (parcel generator) library's helper that the X$$Parcelable classes call: it copies a
 * bean's fields, and writes and reads them through a Parcel (as one JSON string, nested beans included).
 */
package com.baoyz.pg;

import android.os.Parcel;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class PGUtils {

    private static final Gson GSON = new Gson();

    public static void write(Object source, Parcel dest) {
        dest.writeString(GSON.toJson(source, beanClass(source)));
    }

    public static void read(Object target, Parcel source) {
        Object bean = GSON.fromJson(source.readString(), beanClass(target));
        if (bean != null) {
            clone(bean, target);
        }
    }

    public static void clone(Object source, Object target) {
        for (Class<?> c = beanClass(source); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, field.get(source));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The bean's own class: an X$$Parcelable twin extends the bean X. */
    private static Class<?> beanClass(Object object) {
        Class<?> c = object.getClass();
        return c.getName().endsWith("$$Parcelable") ? c.getSuperclass() : c;
    }
}
