package com.syrobex.lib.desktoputilities.jsonrpc;

import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ComControl.ComControlException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A proxy for one COM control of type C, reached through a communicator of type M. The control
 * class is the first type argument the subclass gives; {@link #connect()} creates the control.
 */
public abstract class UnidirectionalCOMObject<C extends ComControl, M> {
    private final UnidirectionalCOMCommunicator<M> communicator;
    private C control;

    protected UnidirectionalCOMObject(UnidirectionalCOMCommunicator<M> communicator) {
        this.communicator = communicator;
    }

    /**
     * Creates the COM control.
     */
    public synchronized void connect() throws ComControlException {
        if (control == null) {
            control = communicator.createControl(controlClass());
        }
    }

    public synchronized void disconnect() {
        control = null;
    }

    /**
     * @throws ComControlException when the control is not connected
     */
    protected synchronized C getCOMControl() throws ComControlException {
        if (control == null) {
            throw new ComControlException(getClass().getSimpleName() + " is not connected", null);
        }
        return control;
    }

    protected M getCommunicator() {
        return communicator.getCommunicator();
    }

    @SuppressWarnings("unchecked")
    private Class<C> controlClass() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == UnidirectionalCOMObject.class)) {
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        return (Class<C>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
