package com.syrobex.viewer.datasource;

/**
 * The source the images of a presentation come from.
 */
public interface ImageDataSource {
    String getName();
}
