/*
 * Exports a study through DicomDirFeature.exportStudies directly. A fixture archive gets a PR
 * instance written from dcmdump-style lines; its referenced series sequence names the CT series. A
 * session is then started and logged in. Two files are registered as open series in the session's
 * study registry, the PR and an MR image of another study, and only the CT study is exported into
 * a temporary folder. The returned state must hold a header for the CT series. The DICOMDIR must
 * list the PR and CT series but not the MR, and each referenced file must exist.
 */
package com.syrobex.viewer.export.dicomdir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.dicomsearch.ArchiveSessionFixture;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * DICOMDIR export of a window's study whose presentation state of the archive stand-in is open: the
 * export writes the PR series and the CT series it refers to (fetched from the archive), and not
 * the series of another open study, as a file-set whose DICOMDIR dcmtk's dcmdump reads back with a
 * record for each.
 */
@Timeout(60)
class DicomDirFeatureTest {
    private static final String CT_STUDY = "2.25.70571912114256665541492108750107835126";
    private static final String CT_SERIES = "2.25.310254319720831477799821889859465764687";
    /**
     * The PR series UID written into pr1 and expected as a record in the DICOMDIR.
     */
    private static final String PR_SERIES = "1.2.826.0.1.99.40";
    /**
     * Series of the other open study, which must be absent from the DICOMDIR.
     */
    private static final String MR_SERIES = "2.25.300881758637218082257414600256918498436";

    /**
     * The fixture's archive and the export target get separate folders, so the DICOMDIR lies alone
     * at the root of the export folder.
     */
    @TempDir
    Path archive;
    @TempDir
    Path folder;

    @Test
    void exportWritesPresentationStateAndReferencedSeriesAsDicomDir() throws Exception {
        // The try-with-resources closes the fixture, and whatever it started, after the checks.
        try (ArchiveSessionFixture fixture = new ArchiveSessionFixture(archive)) {
            // Each line gives tag, VR and value as dcmdump prints them; the (0008,1115) sequence
            // holds one item with a referenced image and the CT series UID, which is what ties the
            // PR to the CT series.
            fixture.addDump("pr1", "(0008,0016) UI [1.2.840.10008.5.1.4.1.1.11.1]", "(0008,0018) UI [1.2.826.0.1.99.41]",
                    "(0008,0020) DA [20260310]", "(0008,0030) TM [101500]", "(0008,0050) SH [A1001]",
                    "(0008,0060) CS [PR]", "(0010,0010) PN [DOE^JANE]", "(0010,0020) LO [P1001]",
                    "(0020,000d) UI [" + CT_STUDY + "]", "(0020,000e) UI [" + PR_SERIES + "]",
                    "(0020,0011) IS [90]", "(0020,0013) IS [1]", "(0070,0080) CS [KEY]", "(0070,0081) LO [Key view]",
                    "(0070,0082) DA [20260311]", "(0070,0083) TM [090000]", "(0070,0084) PN [ANN]",
                    "(0008,1115) SQ (Sequence with undefined length #=1)",
                    "(fffe,e000) na (Item with undefined length #=2)",
                    "(0008,1140) SQ (Sequence with undefined length #=1)",
                    "(fffe,e000) na (Item with undefined length #=2)",
                    "(0008,1150) UI [1.2.840.10008.5.1.4.1.1.2]",
                    "(0008,1155) UI [2.25.225637097835649832490368719181618371894]",
                    "(fffe,e00d) na (ItemDelimitationItem)", "(fffe,e0dd) na (SequenceDelimitationItem)",
                    "(0020,000e) UI [" + CT_SERIES + "]",
                    "(fffe,e00d) na (ItemDelimitationItem)", "(fffe,e0dd) na (SequenceDelimitationItem)");
            ViewerSession session = fixture.start().login("ann", "secret");

            // The PR series and another study's MR series are open in the session, as after their loads.
            open(session, fixture.getData().resolve("dicom/image4.dcm").toFile());
            open(session, fixture.getData().resolve("dicom/pr1.dcm").toFile());

            // Only the CT study is requested, so the open MR series must be left out.
            DicomDirExportState state = DicomDirFeature.exportStudies(session, Set.of(CT_STUDY), folder.toFile(),
                    ProgressMeter.NULL_PROGRESS_METER);
            // The CT series must have a header even though only the PR series of this study was
            // opened in the session.
            assertTrue(state.headersByUid.containsKey(CT_SERIES), state.headersByUid.keySet().toString());

            String dump = run("dcmdump", folder.resolve("DICOMDIR").toString());
            assertTrue(dump.contains("[PRESENTATION]"), dump);
            assertTrue(dump.contains("[" + CT_SERIES + "]"), dump);
            assertTrue(dump.contains("[" + PR_SERIES + "]"), dump);
            assertFalse(dump.contains("[" + MR_SERIES + "]"), "the other study stays out: " + dump);
            // Captures the value of each (0004,1500) referenced file ID; its backslash-separated
            // components become a path under the export folder, so a value A\B resolves to A/B on
            // Unix.
            Matcher files = Pattern.compile("\\(0004,1500\\) CS \\[([^\\]]+)\\]").matcher(dump);
            int count = 0;
            while (files.find()) {
                File file = new File(folder.toFile(), files.group(1).replace('\\', File.separatorChar));
                assertTrue(file.isFile(), file.toString());
                count++;
            }
            // One PR and the two CT images of the referenced series.
            assertEquals(3, count, dump);
        }
    }

    /**
     * Reads the whole file into a DicomObject, wraps it as a one-object series header, and
     * registers it with the session's default data source through getOrCreateSeries.
     */
    private static void open(ViewerSession session, File file) throws Exception {
        DicomObject object = new DicomObject();
        try (InputStream in = new FileInputStream(file)) {
            object.read(in, true);
        }
        session.getStudyInfoRegistry().getOrCreateSeries(new DicomSeriesHeader(DefaultDicomObjectSupplier.singletonList(object)), session.getDefaultDataSource());
    }

    /**
     * Merges errors into the output and fails the test on a 30-second timeout or a non-zero exit,
     * printing the output.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
        return output;
    }
}
