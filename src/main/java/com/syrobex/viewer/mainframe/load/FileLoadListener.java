package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.DataSourceFile;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Told when data files have been loaded, or could not be.
 */
public interface FileLoadListener extends LoadEndListener {

    /**
     * @param filesLoaded every file of the request
     * @param filesAdded the files that were not there before
     */
    void onFilesLoaded(List<DataSourceFile> filesLoaded, List<DataSourceFile> filesAdded);

    void onLoadError(List<ExecutionException> errors);

    /**
     * The errors come first; then the loaded series that are data files, all of them, and the
     * first file of each series key as the files added by this load.
     */
    @Override
    default void loadEnded(List<LoadableSeries> loaded, List<SeriesLocation> notFound, List<ExecutionException> errors) {
        if (!errors.isEmpty()) {
            onLoadError(errors);
        }
        List<DataSourceFile> files = new ArrayList<>();
        List<DataSourceFile> added = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        for (LoadableSeries series : loaded) {
            if (series instanceof DataSourceFile) {
                files.add((DataSourceFile) series);
                if (keys.add(series.getKey())) {
                    added.add((DataSourceFile) series);
                }
            }
        }
        onFilesLoaded(files, added);
    }
}
