/*
 * Wraps the contextor COM object: each method invokes the COM method of the same name, with its
 * arguments as variants.
 */
package com.syrobex.win32com;

import ezjcom.JComVariant;

/**
 * The clinical context manager's contextor: joins an application to the shared context and
 * changes it.
 */
public class ContextorComControl extends ComControl {
    public static final String CLASS_ID = "Contextor.Contextor";

    public ContextorComControl() throws ComControlException {
        super(CLASS_ID);
    }

    public int getState() throws ComControlException {
        // The result is read through its text, so a non-numeric result throws
        // NumberFormatException, not ComControlException.
        return Integer.parseInt(invoke("State").toString());
    }

    public void Run(String applicationName, String passcode, boolean survey) throws ComControlException {
        invoke("Run", new JComVariant(applicationName), new JComVariant(passcode), new JComVariant(survey));
    }

    public void Suspend() throws ComControlException {
        invoke("Suspend");
    }

    public void StartContextChange() throws ComControlException {
        invoke("StartContextChange");
    }

    public void EndContextChange(boolean commit, ComControl items) throws ComControlException {
        // The items are passed as a COM variant of any control, such as a context item collection.
        invoke("EndContextChange", new JComVariant(commit), items.asVariant());
    }
}
