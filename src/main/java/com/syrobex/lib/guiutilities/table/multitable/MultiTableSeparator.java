package com.syrobex.lib.guiutilities.table.multitable;

import javax.swing.JComponent;

/**
 * The heading drawn between two sections of a multi-section table.
 */
public interface MultiTableSeparator {

    JComponent getComponent();
}
