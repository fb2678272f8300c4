package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Creates the producers that keep the datasets read for a series.
 */
public final class DicomObjectSupplierListProducerFactory {

    private DicomObjectSupplierListProducerFactory() {
    }

    /**
     * @return a producer keeping the datasets in memory
     */
    public static DicomObjectSupplierListProducer create() {
        return DefaultDicomObjectSupplier::new;
    }

    /**
     * @param directory folder the datasets are written to, one Part 10 file per SOP instance
     *        (created when missing)
     * @param transform applied to each dataset before it is written
     * @return a producer keeping the datasets in files
     */
    public static DicomObjectSupplierListProducer create(final File directory,
            final Function<DicomObject, DicomObject> transform) {
        return dicomObject -> {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Cannot create folder " + directory);
            }
            DicomObject toWrite = transform.apply(dicomObject);
            String uid = JdtUtil.getSopInstanceUid(toWrite);
            File file = uid == null ? File.createTempFile("instance-", ".dcm", directory) : new File(directory, uid + ".dcm");
            if (uid != null && !directory.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                file = File.createTempFile("instance-", ".dcm", directory);
            }
            FileDicomObjectSupplier supplier = new FileDicomObjectSupplier(LOGGING_LISTENER, file);
            supplier.set(toWrite);
            return supplier;
        };
    }

    private static final FileDicomObjectSupplier.Listener LOGGING_LISTENER = new FileDicomObjectSupplier.Listener() {
        @Override
        public void debug(String message) {
            DebugUtilities.printTrace(message);
        }

        @Override
        public void error(String message, Throwable e) {
            DebugUtilities.printException(message, e);
        }

        @Override
        public void logAndNotifyDicomCorruption(String message, Throwable e) {
            DebugUtilities.printException(message, e);
        }
    };
}
