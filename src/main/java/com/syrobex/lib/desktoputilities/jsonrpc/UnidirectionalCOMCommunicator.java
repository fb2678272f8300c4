package com.syrobex.lib.desktoputilities.jsonrpc;

import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ComControl.ComControlException;

/**
 * Reaches COM controls in one direction (calls out, no callbacks) for a communicator of type M.
 */
public interface UnidirectionalCOMCommunicator<M> {

    M getCommunicator();

    /**
     * Creates the COM control of the given class.
     */
    <C extends ComControl> C createControl(Class<C> controlClass) throws ComControlException;
}
