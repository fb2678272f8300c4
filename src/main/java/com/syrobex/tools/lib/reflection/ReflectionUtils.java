package com.syrobex.tools.lib.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls members that are not public.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Calls the no-argument method of that name declared by the object's class or a superclass,
     * whatever its access, and returns its result.
     */
    public static Object invokePrivateMethod(Object target, String methodName)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName + "()");
    }
}
