package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

/**
 * A {@link DicomObjectSupplier} keeping its dataset in a DICOM Part 10 file: the file is read
 * when the dataset is asked for (the last one read is kept while memory allows), and written when
 * it is replaced. Problems go to a {@link Listener}.
 */
public class FileDicomObjectSupplier implements DicomObjectSupplier {

    /**
     * Receives what happens to the file.
     */
    public interface Listener {

        void debug(String message);

        void error(String message, Throwable e);

        /**
         * The file does not hold a readable dataset.
         */
        void logAndNotifyDicomCorruption(String message, Throwable e);
    }

    private final Listener listener;
    private final File file;
    private SoftReference<DicomObject> cache = new SoftReference<>(null);

    public FileDicomObjectSupplier(Listener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * @throws IllegalStateException when the file cannot be read as DICOM (after telling the
     *         listener)
     */
    @Override
    public synchronized DicomObject get() {
        DicomObject dicomObject = cache.get();
        if (dicomObject != null) {
            return dicomObject;
        }
        listener.debug("Reading DICOM file " + file);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            dicomObject = new DicomObject();
            dicomObject.read(in, false);
        } catch (DicomException e) {
            listener.logAndNotifyDicomCorruption("Corrupt DICOM file " + file, e);
            throw new IllegalStateException("Corrupt DICOM file " + file, e);
        } catch (IOException e) {
            listener.error("Cannot read DICOM file " + file, e);
            throw new IllegalStateException("Cannot read DICOM file " + file, e);
        }
        cache = new SoftReference<>(dicomObject);
        return dicomObject;
    }

    /**
     * Writes the dataset to the file, in its own transfer syntax.
     *
     * @throws IllegalStateException when the file cannot be written (after telling the listener)
     */
    @Override
    public synchronized void set(DicomObject dicomObject) {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            dicomObject.write(out, true, JdtUtil.getTransferSyntax(dicomObject), false);
        } catch (IOException | DicomException e) {
            listener.error("Cannot write DICOM file " + file, e);
            throw new IllegalStateException("Cannot write DICOM file " + file, e);
        }
        cache = new SoftReference<>(dicomObject);
    }
}
