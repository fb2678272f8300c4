package com.syrobex.viewer.datasource;

import java.io.File;

/**
 * A loadable series kept in a file or folder.
 */
public interface DataSourceFile extends LoadableSeries {
    File getFile();
}
