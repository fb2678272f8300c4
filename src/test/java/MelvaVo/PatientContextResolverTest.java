/*
 * Tests the patient context resolver three ways. With a real facade, the join fails at the COM
 * bridge, so the facade stays out of context. With a recording facade that always reports being in
 * context, the test checks which entry each form of other ID becomes and that a repeat is dropped
 * unless forced. With a study built from a search row of the local store, the patient data must
 * come from the stored DICOM file. Frames are anonymous ViewerFrames that supply only a session
 * and a study, and images are made by dump2dcm from a text dump written into the temporary folder.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ModelSeriesHeader;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.dicomsearch.ArchiveSessionFixture;
import com.syrobex.viewer.dicomsearch.DicomSearchPaneUtilities;
import com.syrobex.viewer.dicomsearch.SeriesResult;
import com.syrobex.viewer.dicomstorage.DicomStorageManager;
import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StorageLocations;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.ContextorComControl;

import ezjcom.JComException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The patient context of the frame's current study: the resolver joins the clinical context
 * manager through the contextor (COM class "Contextor.Contextor"), which the COM bridge stand-in
 * refuses, so nothing is sent; and, with a context joined, the patient's first other ID becomes
 * an ICN, EDIPI or DFN entry, sent once unless forced.
 */
class PatientContextResolverTest {

    /**
     * Temporary folder for the dump, the DICOM file and the local-store home; JUnit makes a fresh
     * one for each test.
     */
    @TempDir
    Path dir;

    @Test
    void joiningRunsUpToTheComBridgeAndNothingIsSent() throws Exception {
        MainActors.start("IV");
        CaradigmFacade facade = new CaradigmFacade("MelvaVo#");
        // true forces the update; the facade is still not in context afterwards because its join
        // failed.
        new PatientContextResolver(facade).updateContext(frame(study("12V345678", "NORTH")), true);
        assertFalse(facade.isInContext());

        // What the facade asked for: the contextor's COM object, which the bridge cannot create.
        ComControlException refused = assertThrows(ComControlException.class, ContextorController::create);
        // The failure names the contextor's class id, and its cause is the bridge's JComException.
        assertTrue(refused.getMessage().contains(ContextorComControl.CLASS_ID), refused.getMessage());
        assertTrue(refused.getCause() instanceof JComException, String.valueOf(refused.getCause()));
    }

    @Test
    void otherPatientIdBecomesIcnEdipiOrDfnEntrySentOnceUnlessForced() throws Exception {
        List<String> sent = new ArrayList<>();
        PatientContextResolver resolver = new PatientContextResolver(recording(sent));
        ViewerFrame icn = frame(study("12V345678", "NORTH"));
        // Trace: the first call sends the national ID entry and the second is dropped as a repeat
        // for the same study.
        resolver.updateContext(icn, false);
        resolver.updateContext(icn, false);
        // Forcing sends the same entry again, which is why it appears twice in the expected list.
        resolver.updateContext(icn, true);
        // An ID ending in -EDIPI loses that suffix and becomes an edi_pn entry.
        resolver.updateContext(frame(study("1234567890-EDIPI", "NORTH")), false);
        // A plain number becomes a DFN entry named after the study's institution, here NORTH.
        resolver.updateContext(frame(study("778899", "NORTH")), false);
        assertEquals(Arrays.asList("patient.id.mrn.nationalidnumber=12V345678", "patient.id.mrn.nationalidnumber=12V345678",
                "patient.id.mrn.edi_pn=1234567890", "patient.id.mrn.dfn_NORTH=778899"), sent);
    }

    @Test
    void studyOfALocalStoreRowIsReadFromItsStoredFiles() throws Exception {
        // Points the local store at the temporary home so the series folder and its registration
        // stay inside this test.
        System.setProperty(StorageLocations.HOME_PROPERTY, dir.resolve("home").toString());
        try {
            // A series kept in the local store by a past run, registered as start-up registers it.
            DicomObject stored = dicomObject("778899", "SOUTH");
            // The study and series UIDs are those written into the dump, so the stored file lands
            // in the folder the repository looks up below.
            File folder = DicomStorageManager.getInstance().getSeriesDirectory("1.2.826.0.1.55.1", "1.2.826.0.1.55.2");
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(folder, "1.2.826.0.1.55.3.dcm"))) {
                // The object is written with its own transfer syntax.
                stored.write(out, true, JdtUtil.getTransferSyntax(stored), false);
            }
            // Registration lets getDataSource(row) below find the local store for this row.
            ArchiveSessionFixture.registerLocalDataSource();

            // The window shows the study of the search row: its header is the row's, not DICOM.
            ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:9/"), false);
            // The row wraps the repository's entry for the stored series, found by the same study
            // and series UIDs.
            DataModel row = SeriesResult.from(SeriesRepository.getInstance().findSeries("1.2.826.0.1.55.1", "1.2.826.0.1.55.2"));
            LoadedSeries series = session.getStudyInfoRegistry().getOrCreateSeries(new ModelSeriesHeader(row),
                    DicomSearchPaneUtilities.getDataSource(row));
            // A CopyOnWriteArrayList, because it may be filled from a thread other than the one
            // polling it.
            List<String> sent = new CopyOnWriteArrayList<>();
            PatientContextResolver resolver = new PatientContextResolver(recording(sent));
            resolver.updateContext(frame(session, series.getStudy()), false);
            // The entry is polled for every 50 ms for up to 20 seconds rather than checked right
            // after the call.
            long deadline = System.currentTimeMillis() + 20000;
            while (sent.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            // SOUTH is only in the stored file's private institution element, so this entry shows
            // the file was read rather than the row alone.
            assertEquals(Arrays.asList("patient.id.mrn.dfn_SOUTH=778899"), sent);
        } finally {
            // Unregistering and clearing the property in finally keeps the local store from
            // leaking into other tests.
            ArchiveSessionFixture.unregisterLocalDataSources();
            System.clearProperty(StorageLocations.HOME_PROPERTY);
        }
    }

    /** A facade in the context that records the entries it is asked to set. */
    private static CaradigmFacade recording(List<String> sent) {
        return new CaradigmFacade("MelvaVo#") {
            @Override
            public boolean isInContext() {
                // Always reporting in context means these tests need no COM join.
                return true;
            }

            @Override
            public void updateContext(Set<CaradigmContextEntry> entries) {
                // Each entry is recorded as name=value, in the set's iteration order.
                for (CaradigmContextEntry entry : entries) {
                    sent.add(entry.name + "=" + entry.value);
                }
            }
        };
    }

    private static ViewerFrame frame(Study study) {
        return frame(null, study);
    }

    private static ViewerFrame frame(ViewerSession session, Study study) {
        // Only the session, status bar and study are supplied; the status bar is always null, and
        // the session is null except in the local-store test.
        return new ViewerFrame() {
            @Override
            public ViewerSession getSession() {
                return session;
            }

            @Override
            public Viewer.Gui.Statusbar.StatusBar getStatusBar() {
                return null;
            }

            @Override
            public StudyContext getStudyInfo() {
                // The study context hands back the given study on every call.
                return () -> study;
            }
        };
    }

    /** A study of one CT image whose patient has the other ID, from the institution. */
    private Study study(String otherPatientId, String institution) throws Exception {
        // The study wraps a series header over the single DICOM object.
        return new Study(new DicomSeriesHeader(DefaultDicomObjectSupplier.singletonList(dicomObject(otherPatientId, institution))));
    }

    /** A CT image whose patient has the other ID, from the institution. */
    private DicomObject dicomObject(String otherPatientId, String institution) throws Exception {
        // Text dump for dump2dcm; DICOM element (0010,1000) holds two other patient IDs split by a
        // backslash with the given one first, and the study and series UIDs match the local-store
        // folder.
        Path dump = Files.writeString(dir.resolve("ct.dump"), String.join("\n",
                "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.2]", "(0008,0018) UI [1.2.826.0.1.55.3]",
                "(0008,0060) CS [CT]", "(0010,0010) PN [DOE^JANE]",
                "(0010,0020) LO [P1001]", "(0010,1000) LO [" + otherPatientId + "\\OTHER-2]",
                "(0020,000d) UI [1.2.826.0.1.55.1]", "(0020,000e) UI [1.2.826.0.1.55.2]", ""));
        Path file = dir.resolve("ct.dcm");
        // dump2dcm must be on the PATH; stderr is merged into stdout so the output read below also
        // explains a failed exit.
        Process process = new ProcessBuilder("dump2dcm", "--write-file", dump.toString(), file.toString())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // The wait is asserted first, so a hung tool fails the test after 30 s instead of
        // exitValue throwing because the process is still running.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
        DicomObject object = new DicomObject();
        try (InputStream in = new FileInputStream(file.toFile())) {
            // The file written by the tool is read back into the object that the caller receives.
            object.read(in, true);
        }
        // The archive names the institution of a series in its private element.
        PrivateElement.setImsInstitution(object, institution, true);
        return object;
    }
}
