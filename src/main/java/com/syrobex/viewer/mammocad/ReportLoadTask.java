/*
 * Background task that turns loaded series into CAD reports: for each series it fetches the DICOM
 * objects, keeps those that pass the loader's SOP class filter, parses each one and posts it to
 * the owner's controller as a partial success. A DICOM or parse failure is posted as a partial
 * exception and ends only that series, so the remaining series are still tried. Cancellation is
 * cooperative: cancel sets a volatile flag, and call checks it between steps and throws
 * CancellationException.
 */
package com.syrobex.viewer.mammocad;

import DataStructures.CollectionUtilities;

import MelvaVo.MammoCadParseException;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.DicomObjectSuppliers;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.mammocad.model.CadReport;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

class ReportLoadTask implements CancellableCallable<Object> {

    private final List<LoadableSeries> datasources;
    /**
     * Volatile so that a cancel issued from another thread is seen by the running loop.
     */
    private volatile boolean cancelled;
    final MammoCadReportLoader owner;

    /**
     * The raw list is stored unchecked, so any element that is not a LoadableSeries fails with
     * ClassCastException in call.
     */
    public ReportLoadTask(MammoCadReportLoader owner, List datasources) {
        this.owner = owner;

        cancelled = false;
        this.datasources = datasources;
    }

    @Override
    public Object call() throws Exception {
        // The same fresh token goes with every partial result and exception of this run.
        final Object token = new Object();

        for (LoadableSeries source : datasources) {
            checkCancelled();
            try {
                for (DicomObject dicomObject : loadDicomObjects(source)) {
                    checkCancelled();

                    CadReport report = owner.reportParser.parse(dicomObject);

                    // Checking again after the parse means a cancel that arrives during a slow
                    // parse keeps that report from being published.
                    checkCancelled();
                    owner.taskController.addPartialSuccess(report, token);
                }
            } catch (DicomException e) {
                owner.taskController.addPartialException(e, token);
            } catch (MammoCadParseException e) {
                owner.taskController.addPartialException(e, token);
            }
        }

        // A cancel that arrives after the last series still ends as a cancellation rather than a
        // normal return.
        checkCancelled();
        return null;
    }

    /**
     * Objects in the series that fail mammoCadSrFilter are dropped without any error being
     * reported.
     */
    private List<DicomObject> loadDicomObjects(LoadableSeries source) throws IOException, DicomException {
        return CollectionUtilities.filter(DicomObjectSuppliers.transform(Viewer.Load.ReportLoader.loadDicomObjectSuppliers(
                owner.session, source, null, DicomObjectSupplierListProducerFactory.create())),
                MammoCadReportLoader.mammoCadSrFilter);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void checkCancelled() {
        if (cancelled) {
            throw new CancellationException();
        }
    }
}
