package com.syrobex.lib.com32bridge;

import ezjcom.JComException;
import ezjcom.JComObject;
import ezjcom.JComVariant;

/**
 * A COM server object reached through the 32-bit COM server host, given by its class id and the
 * id of its event interface. {@link #connect()} creates the object; methods and properties are
 * then called by name. Where the platform has no COM, connecting fails with a
 * {@link JComException} naming the class id.
 */
public abstract class AbstractCom32ServerObject {
    private final String classId;
    private final String eventInterfaceId;
    private JComObject comObject;

    protected AbstractCom32ServerObject(String classId, String eventInterfaceId) {
        this.classId = classId;
        this.eventInterfaceId = eventInterfaceId;
    }

    public String getClassId() {
        return classId;
    }

    public synchronized void connect() throws JComException {
        if (comObject == null) {
            comObject = new JComObject(classId);
            Com32ServerInstance.connected(this);
        }
    }

    public synchronized void disconnect() throws JComException {
        comObject = null;
        Com32ServerInstance.disconnected(this);
    }

    protected synchronized JComVariant invokeMethod(String method, JComVariant... arguments) throws JComException {
        return connected(method).invoke(method, arguments);
    }

    protected synchronized void putProperty(String property, JComVariant value) throws JComException {
        connected(property).putProperty(property, value);
    }

    private JComObject connected(String member) throws JComException {
        if (comObject == null) {
            throw new JComException("COM server object " + classId + " (events " + eventInterfaceId
                + ") is not connected; cannot use " + member);
        }
        return comObject;
    }
}
