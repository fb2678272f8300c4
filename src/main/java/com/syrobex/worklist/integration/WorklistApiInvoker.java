package com.syrobex.worklist.integration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutionException;

/**
 * Calls the separately supplied worklist component by method name: each call goes to the public
 * static method of that name of the component's factory class whose parameters take the
 * arguments. The factory class is {@value #FACTORY_CLASS}, or the one named by the system
 * property {@value #FACTORY_PROPERTY}.
 */
public class WorklistApiInvoker {
    static final String FACTORY_CLASS = "com.syrobex.rwl.integration.RadiologistWorklistFactory";
    static final String FACTORY_PROPERTY = "worklist.factory";

    /** Whether the worklist component is on the class path. */
    public boolean isFactoryPresent() {
        try {
            loadFactory();
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private static Class<?> loadFactory() throws ClassNotFoundException {
        return Class.forName(System.getProperty(FACTORY_PROPERTY, FACTORY_CLASS), true,
                WorklistApiInvoker.class.getClassLoader());
    }

    /**
     * Calls the factory method.
     *
     * @return what the method returns
     * @throws ExecutionException when the component is missing, has no such method, or the method fails
     */
    public Object invoke(String methodName, Object... arguments) throws ExecutionException {
        Class<?> factory;
        try {
            factory = loadFactory();
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ExecutionException("The worklist component is not present", e);
        }
        Method method = findMethod(factory, methodName, arguments);
        try {
            return method.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw new ExecutionException(methodName + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new ExecutionException("Cannot call " + methodName, e);
        }
    }

    private static Method findMethod(Class<?> factory, String name, Object[] arguments) throws ExecutionException {
        for (Method method : factory.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && accepts(method.getParameterTypes(), arguments)) {
                return method;
            }
        }
        throw new ExecutionException(new NoSuchMethodException(factory.getName() + "." + name));
    }

    private static boolean accepts(Class<?>[] types, Object[] arguments) {
        if (types.length != arguments.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (arguments[i] != null && !wrap(types[i]).isInstance(arguments[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        return type == double.class ? Double.class : type;
    }
}
