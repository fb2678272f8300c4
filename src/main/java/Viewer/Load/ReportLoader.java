/*
 * Turns a source of any of several kinds into study and series UIDs, fetches that series' DICOM
 * objects, and passes each one through the caller's producer. Objects come from the local store
 * when it holds any file for the series; otherwise they come from a ZIP downloaded from the
 * archive server, with each entry parsed in turn. The load overloads differ in the source they
 * accept and in what they return: suppliers, a series header, or a registered report. The list
 * overload runs on its own daemon thread and reports through a TaskController. None of these
 * methods keep state between calls.
 */
package Viewer.Load;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesInfo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.LoadableSeries;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the DICOM objects of a series (reports, presentation states, or whole image series):
 * from the local store when it holds the series, otherwise from the archive web server, which
 * answers {@code XmlDataServlet.Execute?action=retrieveSeries} with a ZIP of Part 10 files.
 * Each object goes through the producer given (in memory, or written to a folder).
 */
public final class ReportLoader {
    private ReportLoader() {
    }

    /** Objects of the source's series, as suppliers from the producer. */
    public static List<DicomObjectSupplier> loadDicomObjectSuppliers(ViewerSession session, Object source,
            Object listener, DicomObjectSupplierListProducer producer) throws IOException, DicomException {
        List<DicomObjectSupplier> suppliers = new ArrayList<DicomObjectSupplier>();
        // studyUidOf and seriesUidOf throw IOException for a source type they do not know.
        // Suppliers follow fetch order: file-name order locally, ZIP entry order from the server.
        for (DicomObject object : fetch(session, studyUidOf(session, source), seriesUidOf(source))) {
            suppliers.add(producer.produce(object));
        }
        return suppliers;
    }

    public static List<DicomObjectSupplier> load(ViewerSession session, Object source, Object listener,
            DicomObjectSupplierListProducer producer) throws IOException, DicomException {
        return loadDicomObjectSuppliers(session, source, listener, producer);
    }

    /**
     * Fetches each referenced series in the background; the task's result is the list of all
     * objects, and the listener hears of success or failure.
     */
    public static TaskController<List<?>> load(final ViewerSession session, final List<?> references,
            CallListener<List<?>> listener, final DicomObjectSupplierListProducer producer) {
        // The task is returned at once so the caller can wait on it or cancel it. The listener is
        // attached before the thread starts, so it cannot miss the result.
        final TaskController.Settable<List<?>> task = new TaskController.Settable<List<?>>();
        if (listener != null) {
            task.addListener(listener);
        }
        // Each call starts its own thread rather than using a pool; as a daemon it does not keep
        // the JVM alive.
        Thread worker = new Thread(() -> {
            try {
                List<DicomObjectSupplier> all = new ArrayList<DicomObjectSupplier>();
                for (Object reference : references) {
                    // Cancellation is checked only between references, so a fetch already in
                    // progress runs to its end. After cancelling, this code neither sets the task
                    // nor fails it.
                    if (task.isCancelled()) {
                        return;
                    }
                    all.addAll(loadDicomObjectSuppliers(session, reference, null, producer));
                }
                // The result holds the suppliers of all references in order. One failing reference
                // fails the whole task, and suppliers already gathered are dropped.
                task.set(all);
            } catch (Exception e) {
                task.setException(e);
            }
        }, "ReportLoader");
        worker.setDaemon(true);
        worker.start();
        return task;
    }

    /** The series header of the data file's series. */
    public static DicomSeriesHeader load(ViewerSession session, LoadableSeries seriesFile,
            DicomObjectSupplierListProducer producer, boolean excludeDownloadOnDemand) throws IOException, DicomException {
        // excludeDownloadOnDemand does not change the fetch; every overload that builds a header
        // passes the same two flags.
        return new DicomSeriesHeader(loadDicomObjectSuppliers(session, seriesFile, null, producer), false, true);
    }

    public static DicomSeriesHeader load(ViewerSession session, SeriesInfo seriesInfo,
            DicomObjectSupplierListProducer producer) throws IOException, DicomException {
        return new DicomSeriesHeader(loadDicomObjectSuppliers(session, seriesInfo, null, producer), false, true);
    }

    /** Loads a non-image series (a report) and registers it with the session. */
    public static LoadedSeries loadReport(ViewerSession session, LoadableSeries dataFile,
            DicomObjectSupplierListProducer producer) throws IOException, DicomException {
        DicomSeriesHeader header = load(session, dataFile, producer, false);
        // Reports are registered with no data source and released at once, so the caller gets the
        // registry entry without keeping it held.
        LoadedSeries series = session.getStudyInfoRegistry().getOrCreateSeries(header, null);
        series.release();
        return series;
    }

    /**
     * Checks run in this order and the first match wins, so an object of two listed types takes
     * the earlier branch. A String is taken as the series UID itself.
     */
    static String seriesUidOf(Object source) throws IOException {
        if (source instanceof LoadableSeries) {
            return ((LoadableSeries) source).getId();
        }
        if (source instanceof SeriesInfo) {
            return ((SeriesInfo) source).getSeriesInstanceUid();
        }
        // Fully qualified because the imported Viewer.StudyInfo.SeriesInfo already owns the simple
        // name.
        if (source instanceof com.syrobex.viewer.datasource.SeriesInfo) {
            return ((com.syrobex.viewer.datasource.SeriesInfo) source).getSeriesInstanceUid();
        }
        if (source instanceof LoadedSeries) {
            return ((LoadedSeries) source).getSeriesUid();
        }
        if (source instanceof com.syrobex.viewer.datasource.SeriesReference) {
            return ((com.syrobex.viewer.datasource.SeriesReference) source).getSeriesKey();
        }
        if (source instanceof String) {
            return (String) source;
        }
        throw new IOException("Cannot tell the series of " + source);
    }

    /**
     * LoadableSeries, strings and series references carry no study UID, so the registry is asked
     * by series UID. The result is null when the registry does not know the series.
     */
    private static String studyUidOf(ViewerSession session, Object source) throws IOException {
        if (source instanceof SeriesInfo) {
            return ((SeriesInfo) source).getStudyInstanceUid();
        }
        if (source instanceof LoadedSeries) {
            return ((LoadedSeries) source).getStudyUid();
        }
        if (source instanceof com.syrobex.viewer.datasource.SeriesInfo) {
            return ((com.syrobex.viewer.datasource.SeriesInfo) source).getStudyInstanceUid();
        }
        LoadedSeries known = session.getStudyInfoRegistry().findSeries(seriesUidOf(source));
        return known == null ? null : known.getStudyUid();
    }

    /** The series' objects: from the local store when present, else from the server. */
    static List<DicomObject> fetch(ViewerSession session, String studyUid, String seriesUid) throws IOException, DicomException {
        // A null study UID skips the local store, whose folders are named by study, and goes
        // straight to the server with no studyUid parameter. Any stored file counts, so a series
        // stored only in part is returned as it stands.
        if (studyUid != null && LocalStorage.countLocalInstances(studyUid, seriesUid) > 0) {
            return LocalStorage.getLocalDatasets(studyUid, seriesUid);
        }
        return retrieve(session, studyUid, seriesUid);
    }

    private static List<DicomObject> retrieve(ViewerSession session, String studyUid, String seriesUid)
            throws IOException, DicomException {
        URL base = session.getBaseUrl();
        if (base == null) {
            throw new IOException("No archive server to retrieve series " + seriesUid + " from");
        }
        // The spec starts with "/", so by URL resolution it replaces the whole path of the base
        // URL and keeps its scheme, host and port.
        StringBuilder query = new StringBuilder("/XmlDataServlet/XmlDataServlet.Execute?action=retrieveSeries");
        // append omits null values, so a session without a username or id sends no such parameter.
        append(query, "username", session.getUsername());
        append(query, "SID", session.getSessionId());
        append(query, "studyUid", studyUid);
        append(query, "seriesUid", seriesUid);
        HttpURLConnection http = (HttpURLConnection) new URL(base, query.toString()).openConnection();
        // The bearer token is added only when the session has one; the query parameters are sent
        // either way.
        String jwt = session.getJwt();
        if (jwt != null && !jwt.isEmpty()) {
            http.setRequestProperty("Authorization", "Bearer " + jwt);
        }
        try {
            // getResponseCode sends the request. Any answer other than 200 becomes an IOException
            // naming the code and the series.
            if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered " + http.getResponseCode() + " for series " + seriesUid);
            }
            List<DicomObject> objects = new ArrayList<DicomObject>();
            // try-with-resources closes the ZIP stream, and the finally block disconnects even
            // when reading fails.
            try (ZipInputStream zip = new ZipInputStream(http.getInputStream())) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    // Each file entry is read whole into memory and then parsed. Directory entries
                    // are skipped, while any other entry that is not valid DICOM throws and fails
                    // the whole retrieve.
                    if (!entry.isDirectory()) {
                        objects.add(read(new ByteArrayInputStream(readAll(zip))));
                    }
                }
            }
            return objects;
        } finally {
            http.disconnect();
        }
    }

    private static void append(StringBuilder query, String name, String value) throws IOException {
        if (value != null) {
            // Values are form-encoded as UTF-8; for example, a space becomes "+".
            query.append('&').append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8.name()));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the current ZIP entry, which ends the loop; the 8192-byte
        // buffer is reused for each read.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static DicomObject readFile(File file) throws IOException, DicomException {
        // The file stream is closed once the object has been read, even when parsing throws.
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        }
    }

    private static DicomObject read(InputStream in) throws IOException, DicomException {
        DicomObject object = new DicomObject();
        object.read(in, false);
        return object;
    }
}
