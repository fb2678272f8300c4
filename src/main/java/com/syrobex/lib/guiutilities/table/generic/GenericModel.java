package com.syrobex.lib.guiutilities.table.generic;

/**
 * Marks a model whose rows the generic tables can show.
 */
public interface GenericModel {
}
