package com.syrobex.win32com;

/**
 * The clinical context manager's collection of context items, handed over when a context change
 * ends.
 */
public class ContextItemCollectionComControl extends ComControl {
    public static final String CLASS_ID = "Contextor.ContextItemCollection";

    public ContextItemCollectionComControl() throws ComControlException {
        super(CLASS_ID);
    }

    public void Add(ContextItemComControl item) throws ComControlException {
        invoke("Add", item.asVariant());
    }
}
