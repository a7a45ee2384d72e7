package com.ralsadex.mie.launcher.lscreen.stub.utils;

import java.lang.reflect.Field;

public class FieldUtils {

    /**
     * Sets the named field, declared on the target's class or one of its superclasses; with
     * forceAccess a non-public field is made accessible first.
     */
    public static void writeField(Object target, String fieldName, Object value, boolean forceAccess)
            throws IllegalAccessException {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            Field field;
            try {
                field = cls.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                continue;
            }
            if (forceAccess) {
                field.setAccessible(true);
            }
            field.set(target, value);
            return;
        }
        throw new IllegalArgumentException("Cannot locate field " + fieldName + " on " + target.getClass());
    }
}
