package com.syrobex.viewer.datasource;

/**
 * Anything a series can be bound to as its origin.
 */
public interface IDataSource {
    String getName();
}
