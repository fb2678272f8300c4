package com.syrobex.win32com;

import ezjcom.JComException;
import ezjcom.JComObject;
import ezjcom.JComVariant;

import java.lang.reflect.InvocationTargetException;

/**
 * A Windows COM control, created from its class id through the COM bridge, with its methods and
 * properties called by name. Where the platform has no COM, creating a control fails with a
 * {@link ComControlException} naming the class id.
 */
public abstract class ComControl {
    private final String classId;
    private final JComObject comObject;

    /**
     * A COM call or the creation of a COM control failed.
     */
    public static class ComControlException extends Exception {
        private static final long serialVersionUID = 1L;

        public ComControlException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected ComControl(String classId) throws ComControlException {
        this.classId = classId;
        try {
            comObject = new JComObject(classId);
        } catch (JComException e) {
            throw new ComControlException("Cannot create COM control " + classId, e);
        }
    }

    /**
     * Creates a control of the given class through its constructor without arguments.
     */
    public static <C extends ComControl> C create(Class<C> controlClass) throws ComControlException {
        try {
            return controlClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof ComControlException) {
                throw (ComControlException) e.getCause();
            }
            throw new ComControlException("Cannot create COM control " + controlClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ComControlException("Cannot create COM control " + controlClass.getName(), e);
        }
    }

    /**
     * @return this control as a COM argument
     */
    protected JComVariant asVariant() {
        return new JComVariant(comObject);
    }

    protected JComVariant invoke(String method, JComVariant... arguments) throws ComControlException {
        try {
            return comObject.invoke(method, arguments);
        } catch (JComException e) {
            throw new ComControlException("COM call " + classId + "." + method + " failed", e);
        }
    }

    protected void putProperty(String property, JComVariant value) throws ComControlException {
        try {
            comObject.putProperty(property, value);
        } catch (JComException e) {
            throw new ComControlException("Setting COM property " + classId + "." + property + " failed", e);
        }
    }
}
