package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Preferences.SearchPaneSettings;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomstorage.DicomStorageManager;
import com.syrobex.viewer.dicomstorage.StorageLocations;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.awt.Component;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DICOM search tab of a logged-in session searches the archive stand-in and the local DICOM
 * store (registered as start-up registers it) for a patient: rows from both sources, each with
 * where its series is available, and the archive rows' patient IDs at the control file's sites;
 * the form's field of a site's patient ID finds the patient's rows, their study dates shown as
 * dates.
 */
@Timeout(60)
class DicomSearchPaneTest {
    /**
     * A series held both in the local store and by the archive, so it is the one expected to
     * appear from both sources.
     */
    private static final String SHARED_SERIES = "2.25.300881758637218082257414600256918498436";

    /**
     * Two separate temporary folders: one for the archive's copied data and one as the local
     * store's home.
     */
    @TempDir
    Path archive;
    @TempDir
    Path home;

    @Test
    void searchShowsArchiveAndLocalRowsWithAvailabilityAndAlternateIds() throws Exception {
        // The local store holds the archive's MR series and a series of its own, from a past run.
        System.setProperty(StorageLocations.HOME_PROPERTY, home.toString());
        // Arguments are the SOP, series and study UIDs of a P1001 image.
        storeLocally("1.2.826.0.1.99.10", SHARED_SERIES, "2.25.70092389375979781728754578097532010944");
        // A series held only by the local store, expected as ONLY_HERE.
        storeLocally("1.2.826.0.1.99.11", "1.2.826.0.1.99.12", "1.2.826.0.1.99.13");
        ArchiveSessionFixture.registerLocalDataSource();

        try (ArchiveSessionFixture fixture = new ArchiveSessionFixture(archive)) {
            // A P1002 image whose other patient IDs hold two values, each an ID followed by a site
            // after the caret: X77 at MAIN and Y88 at NORTH, as the table check below expects.
            fixture.addDump("other-ids", "(0008,0016) UI =CTImageStorage", "(0008,0018) UI [1.2.826.0.1.99.20]",
                    "(0008,0060) CS [CT]", "(0010,0010) PN [DOE^JOHN]", "(0010,0020) LO [P1002]",
                    "(0010,1000) LO [X77^MAIN\\Y88^NORTH]", "(0020,000d) UI [1.2.826.0.1.99.21]",
                    "(0020,000e) UI [1.2.826.0.1.99.22]");
            // start must come before login, since login uses the base URL that start sets.
            ViewerSession session = fixture.start().login("ann", "secret");
            List<com.syrobex.viewer.datasource.SearchHandler> handlers = DicomSearchFeature.createHandlers(session);
            // A one-slot array, so the event-thread lambda can hand the pane back.
            DicomSearchPane[] pane = new DicomSearchPane[1];
            SwingUtilities.invokeAndWait(() -> pane[0] = new DicomSearchPane(session, null, handlers,
                    DicomSearchFeature.createExtenders(session)));
            // The rows below carry both P1001 and P1002, so the match built from P100 is not an
            // exact match on that ID.
            SwingUtilities.invokeAndWait(() -> pane[0].search(DicomSearchPane.buildMatch("P100")));
            String done = DicomSearchPaneUtilities.SEARCH_DONE_STATUS.getStatus();
            // Polls every 50 ms for up to 20 seconds; the assertion after the loop fails if the
            // status never reached done.
            long deadline = System.currentTimeMillis() + 20000;
            while (!done.equals(pane[0].getStatusText()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(done, pane[0].getStatusText());

            Map<String, String> sourcesBySeries = new HashMap<>();
            Map<String, AvailabilityStatus> availability = new HashMap<>();
            DataModel otherIdsRow = null;
            for (DataModel row : pane[0].getQueryResult().getResults()) {
                DataSource source = DicomSearchPaneUtilities.getDataSource(row);
                // Keyed by series and source type, so the shared series gives two entries, one for
                // each source.
                String key = row.getProperty(DicomAttribute.SeriesInstanceUID) + "@" + source.getType();
                sourcesBySeries.put(key, String.valueOf(row.getProperty(DicomAttribute.PatientID)));
                availability.put(key, pane[0].getAvailability(row));
                if ("1.2.826.0.1.99.22".equals(row.getProperty(DicomAttribute.SeriesInstanceUID))) {
                    otherIdsRow = row;
                }
            }
            String pacs = "@" + IntelePacsDataSource.TYPE;
            String local = "@" + DataSourceManager.LOCAL_SOURCE_TYPE;
            assertEquals("P1001", sourcesBySeries.get("1.2.826.0.1.99.12" + local), sourcesBySeries.toString());
            assertEquals("P1001", sourcesBySeries.get("2.25.310254319720831477799821889859465764687" + pacs));
            assertEquals("P1002", sourcesBySeries.get("1.2.826.0.1.99.22" + pacs));
            assertEquals("P1001", sourcesBySeries.get(SHARED_SERIES + local));
            // The shared series is ALSO_ELSEWHERE from both sources, while series held by only one
            // source are ONLY_HERE.
            assertEquals(AvailabilityStatus.ALSO_ELSEWHERE, availability.get(SHARED_SERIES + pacs));
            assertEquals(AvailabilityStatus.ALSO_ELSEWHERE, availability.get(SHARED_SERIES + local));
            assertEquals(AvailabilityStatus.ONLY_HERE, availability.get("1.2.826.0.1.99.12" + local));
            assertEquals(AvailabilityStatus.ONLY_HERE, availability.get("2.25.329886683693947418579684782936055914812" + pacs));

            // The table has a column of the patient's ID at each site of the control file, and
            // the availability of each row last.
            JTable table = pane[0].getTable();
            List<String> names = new ArrayList<>();
            for (int column = 0; column < table.getColumnCount(); column++) {
                names.add(table.getColumnName(column));
            }
            // The site columns sit between Study Date and Modality, NORTH before MAIN; the indexes
            // 4, 5 and 8 used below follow this order.
            assertEquals(Arrays.asList("Patient's Name", "Patient ID", "Accession Number", "Study Date",
                    "NORTH patient ID", "MAIN patient ID", "Modality", "Series Description", "Availability"), names);
            int checked = 0;
            for (int row = 0; row < table.getRowCount(); row++) {
                // Identity comparison: the table's model row is the same DataModel object that was
                // picked from the query result.
                if (DicomSearchPaneUtilities.getModelRow(table, row) == otherIdsRow) {
                    checked++;
                    assertEquals("Y88", table.getValueAt(row, 4));
                    assertEquals("X77", table.getValueAt(row, 5));
                    assertEquals("Only here", table.getValueAt(row, 8));
                }
            }
            // Exactly one table row belongs to the P1002 image.
            assertEquals(1, checked);
        } finally {
            // Cleared even on failure, so later tests see neither this store nor its home
            // property.
            ArchiveSessionFixture.unregisterLocalDataSources();
            System.clearProperty(StorageLocations.HOME_PROPERTY);
        }
    }

    @Test
    void alternatePatientIdFieldFindsThePatientsRowsWithTheirStudyDates() throws Exception {
        try (ArchiveSessionFixture fixture = new ArchiveSessionFixture(archive)) {
            ViewerSession session = fixture.start().login("ann", "secret");
            DicomSearchPane[] pane = new DicomSearchPane[1];
            SwingUtilities.invokeAndWait(() -> {
                pane[0] = new DicomSearchPane(session, null, DicomSearchFeature.createHandlers(session),
                        DicomSearchFeature.createExtenders(session));
                // The form: the field after the "Search by MAIN patient ID" label and its operator.
                Component[] form = ((JPanel) pane[0].getComponent(0)).getComponents();
                for (int i = 0; i < form.length; i++) {
                    // form[i + 2] relies on the operator sitting between the label and its field.
                    if (form[i] instanceof JLabel && "Search by MAIN patient ID".equals(((JLabel) form[i]).getText())) {
                        ((JTextField) form[i + 2]).setText("MRN-77");
                    }
                    // The Search button is clicked inside this event-thread task, which starts the
                    // search as a user's click would.
                    if (form[i] instanceof JButton && "Search".equals(((JButton) form[i]).getText())) {
                        ((JButton) form[i]).doClick();
                    }
                }
            });
            String done = DicomSearchPaneUtilities.SEARCH_DONE_STATUS.getStatus();
            long deadline = System.currentTimeMillis() + 20000;
            while (!done.equals(pane[0].getStatusText()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(done, pane[0].getStatusText());
            Set<String> found = new TreeSet<>();
            SwingUtilities.invokeAndWait(() -> {
                JTable table = pane[0].getTable();
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Each row is recorded as its patient ID and accession number, columns 1 and
                    // 2.
                    found.add(table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
                    Date studyDate = (Date) table.getValueAt(row, 3);
                    assertNotNull(studyDate);
                    // The study date column holds a Date, and its rendered text must equal the
                    // default settings' format of that date.
                    assertEquals(SearchPaneSettings.DEFAULT.formatDate(studyDate),
                            ((JLabel) table.prepareRenderer(table.getCellRenderer(row, 3), row, 3)).getText());
                }
            });
            // MRN-77 at MAIN finds P1001's three accessions and no rows of any other patient.
            assertEquals(new TreeSet<>(Arrays.asList("P1001 A0901", "P1001 A1001", "P1001 A1002")), found);
        }
    }

    @Test
    void archiveThatCannotBeReachedIsReportedAsAFailedSearch() throws Exception {
        // No try-with-resources here, because the server is stopped by hand right after login.
        ArchiveSessionFixture fixture = new ArchiveSessionFixture(archive);
        ViewerSession session = fixture.start().login("ann", "secret");
        // Stops the archive while the session still points at its URL, so the search cannot
        // connect.
        fixture.close();
        DicomSearchPane[] pane = new DicomSearchPane[1];
        SwingUtilities.invokeAndWait(() -> {
            pane[0] = new DicomSearchPane(session, null, DicomSearchFeature.createHandlers(session), new ArrayList<>());
            pane[0].search(DicomSearchPane.buildMatch("P100"));
        });
        String searching = DicomSearchPaneUtilities.SEARCHING_STATUS.getStatus();
        long deadline = System.currentTimeMillis() + 20000;
        // Waits only while the status still reads searching, so any end state stops the loop and
        // the assertion shows which one was reached.
        while (searching.equals(pane[0].getStatusText()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(DicomSearchPaneUtilities.SEARCH_FAILED_STATUS.getStatus(), pane[0].getStatusText());
    }

    /** Puts a CT image of patient P1001 into its study/series folder of the local store. */
    private void storeLocally(String sopUid, String seriesUid, String studyUid) throws Exception {
        // The dump is written in the store's home folder itself, beside the series folders.
        Path dump = Files.writeString(home.resolve(sopUid + ".dump"), String.join("\n",
                "(0008,0016) UI =CTImageStorage", "(0008,0018) UI [" + sopUid + "]", "(0008,0060) CS [CT]",
                "(0010,0010) PN [DOE^JANE]", "(0010,0020) LO [P1001]", "(0020,000d) UI [" + studyUid + "]",
                "(0020,000e) UI [" + seriesUid + "]", ""));
        // The folder is the one the storage manager gives for this study and series; it is created
        // before dump2dcm writes into it.
        Path folder = DicomStorageManager.getInstance().getSeriesDirectory(studyUid, seriesUid).toPath();
        Files.createDirectories(folder);
        Process process = new ProcessBuilder("dump2dcm", "--write-file", dump.toString(),
                folder.resolve(sopUid + ".dcm").toString()).redirectErrorStream(true).start();
        // Reads the merged output to its end before waiting, so the process cannot block on a full
        // pipe.
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        // Exit code 0 means dump2dcm wrote the file; otherwise its output becomes the failure
        // message.
        assertEquals(0, process.exitValue(), output);
    }
}
