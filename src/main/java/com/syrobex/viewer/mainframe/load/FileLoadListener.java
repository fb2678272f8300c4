package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.DataSourceFile;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Told when data files have been loaded, or could not be.
 */
public interface FileLoadListener {

    /**
     * @param filesLoaded every file of the request
     * @param filesAdded the files that were not there before
     */
    void onFilesLoaded(List<DataSourceFile> filesLoaded, List<DataSourceFile> filesAdded);

    void onLoadError(List<ExecutionException> errors);
}
