package com.syrobex.win32com;

import ezjcom.JComVariant;

/**
 * The clinical context manager's context item: one name and value of a shared context.
 */
public class ContextItemComControl extends ComControl {
    public static final String CLASS_ID = "Contextor.ContextItem";

    public ContextItemComControl() throws ComControlException {
        super(CLASS_ID);
    }

    public void setName(String name) throws ComControlException {
        putProperty("Name", new JComVariant(name));
    }

    public void setValue(String value) throws ComControlException {
        putProperty("Value", new JComVariant(value));
    }
}
