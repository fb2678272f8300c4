/*
 * Keeps the communicator object it was given when constructed. Controls are created by passing the
 * class to ComControl.create, and the communicator plays no part in that step.
 */
package com.syrobex.lib.desktoputilities.jsonrpc;

import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ComControl.ComControlException;

/**
 * Holds the communicator and creates COM controls through the COM bridge.
 */
public class UnidirectionalCOMCommunicatorImpl<M> implements UnidirectionalCOMCommunicator<M> {
    private final Class<M> communicatorClass;
    private final M communicator;

    public UnidirectionalCOMCommunicatorImpl(Class<M> communicatorClass, M communicator) {
        this.communicatorClass = communicatorClass;
        // The cast checks at run time that the object is an instance of the class and throws
        // ClassCastException otherwise; null passes through.
        this.communicator = communicatorClass.cast(communicator);
    }

    @Override
    public M getCommunicator() {
        return communicator;
    }

    @Override
    public <C extends ComControl> C createControl(Class<C> controlClass) throws ComControlException {
        return ComControl.create(controlClass);
    }

    @Override
    public String toString() {
        // Shows only the simple name of the communicator class.
        return "UnidirectionalCOMCommunicator[" + communicatorClass.getSimpleName() + "]";
    }
}
