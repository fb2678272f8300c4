package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.LoadableSeries;

import java.io.File;
import java.util.List;

/**
 * Exports series of one data source as a DICOM file-set with its DICOMDIR into a folder.
 */
public class DicomDirExporter {
    private final ViewerSession session;
    private final DataSource dataSource;

    public DicomDirExporter(ViewerSession session, DataSource dataSource) {
        this.session = session;
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Loads the series (and the series their presentation states refer to) and writes the file-set. */
    public DicomDirExportState export(List<LoadableSeries> series, File folder, ProgressMeter meter) throws ExportException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new ExportException("Cannot create folder " + folder);
        }
        return new DicomDirBuilder(session).export(new DicomDirExportState(series), meter, folder, true);
    }
}
