/*
 * Builds a small DICOM disc in a temporary folder with dcmtk's command-line tools and checks what
 * DicomDirSearchHelper.buildStudyList makes of its DICOMDIR. The test writes three text dumps and
 * turns each into an image file under D with dump2dcm. It then indexes the folder with dcmmkdir
 * and reads the index back with DicomDir.readDicomDir. Both tools are started by bare name through
 * run, so they must be on the path. Run fails the test on a timeout or a nonzero exit and shows
 * the tool's output.
 */
package com.syrobex.viewer.patientsearch.client.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.SeriesRow;
import MelvaVo.StudyResultEntry;

import com.syrobex.lib.dicomtools.DicomDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads a DICOMDIR that dcmtk's dcmmkdir made for one study (a CT series of two images and an MR
 * series of one): one study entry with its patient, date and modalities, and one series row per
 * series with its image count, description (read from the first image file) and files.
 */
@Timeout(60)
class DicomDirSearchHelperTest {

    /**
     * JUnit makes a fresh empty folder for each test and deletes it afterwards, so no DICOMDIR or
     * image file is left over from an earlier run.
     */
    @TempDir
    Path disc;

    @Test
    void studyListFromDicomDirHasTheStudyAndItsLoadableSeries() throws Exception {
        // dump2dcm writes every image into D, so the folder must exist before the first image
        // call.
        Files.createDirectories(disc.resolve("D"));
        // IMG1 and IMG2 share series ...77.2 (series number 1, instances 1 and 2), and IMG3 alone
        // is series ...77.3 (number 2). That is why the study below has two series with image
        // counts 2 and 1.
        image("IMG1", "CT", "1.2.840.10008.5.1.4.1.1.2", "1.2.826.0.1.77.2", 1, 1);
        image("IMG2", "CT", "1.2.840.10008.5.1.4.1.1.2", "1.2.826.0.1.77.2", 1, 2);
        image("IMG3", "MR", "1.2.840.10008.5.1.4.1.1.4", "1.2.826.0.1.77.3", 2, 1);
        // Run inside disc, +id makes disc the root that the DICOMDIR's file references are
        // relative to, and +r D adds every file found under D.
        run(disc, "dcmmkdir", "+id", disc.toString(), "+r", "D");

        DicomDir dicomDir = DicomDir.readDicomDir(disc.resolve("DICOMDIR").toFile());
        // The list is untyped, so each entry is cast to StudyResultEntry below.
        List<?> studies = DicomDirSearchHelper.buildStudyList(dicomDir);

        assertEquals(1, studies.size());
        StudyResultEntry study = (StudyResultEntry) studies.get(0);
        assertEquals("P77", study.getAttribute("PatID"));
        // The dumps store the name as ROE^RICHARD; the helper gives it back with the caret turned
        // into ", ".
        assertEquals("ROE, RICHARD", study.getAttribute("PName"));
        assertEquals("1.2.826.0.1.77.1", study.getAttribute("StuInsUID"));
        assertEquals("ACC9", study.getAttribute("AccNum"));
        // Built from the dumps' date 20240102 and time 103000.
        assertEquals("2024/01/02 10:30", study.getAttribute("StuDate"));
        assertEquals("2", study.getAttribute("Ser%"));
        // The expected value uses the same formatter as the helper, so the check holds whatever
        // separator formatModalities puts between CT and MR.
        assertEquals(StudyResultEntry.formatModalities(Arrays.asList("CT", "MR")), study.getAttribute("Mod"));

        List<SeriesRow> series = study.getSeries();
        assertEquals(2, series.size());
        SeriesRow ct = series.get(0);
        assertEquals("1.2.826.0.1.77.2", ct.getAttribute("SerInsUID"));
        assertEquals("2", ct.getAttribute("Image%"));
        assertEquals("P77", ct.getAttribute("PatID"));
        assertEquals("Series CT", ct.getAttribute("SerDes"));
        // isFile on each entry shows that the DICOMDIR's relative references were resolved to real
        // files on the disc.
        List<File> files = ((DicomDirSeriesLocation) ct.getAttribute("SeriesLocation")).getFiles();
        assertEquals(2, files.size());
        for (File file : files) {
            assertTrue(file.isFile(), file.toString());
        }
        assertEquals("1", series.get(1).getAttribute("Image%"));
        assertEquals("2", series.get(1).getAttribute("SerNum"));
    }

    /**
     * Writes one dump2dcm text dump, converts it into D/name and deletes the dump. The SOP
     * instance UID is the series UID plus "." plus the instance number, so every image gets its
     * own UID. The trailing "" ends the text with a newline.
     */
    private void image(String name, String modality, String sopClass, String seriesUid, int seriesNumber, int number) throws Exception {
        Path dump = Files.writeString(disc.resolve(name + ".dump"), String.join("\n",
                "(0008,0016) UI [" + sopClass + "]", "(0008,0018) UI [" + seriesUid + "." + number + "]",
                "(0008,0020) DA [20240102]", "(0008,0030) TM [103000]", "(0008,0050) SH [ACC9]",
                "(0008,0060) CS [" + modality + "]", "(0008,103e) LO [Series " + modality + "]",
                "(0010,0010) PN [ROE^RICHARD]", "(0010,0020) LO [P77]", "(0020,000d) UI [1.2.826.0.1.77.1]",
                "(0020,000e) UI [" + seriesUid + "]", "(0020,0010) SH [1]", "(0020,0011) IS [" + seriesNumber + "]",
                "(0020,0013) IS [" + number + "]", "(0028,0002) US 1", "(0028,0004) CS [MONOCHROME2]",
                "(0028,0010) US 2", "(0028,0011) US 2", "(0028,0100) US 16", "(0028,0101) US 12",
                "(0028,0102) US 11", "(0028,0103) US 0", "(7fe0,0010) OW 0\\0\\0\\0", ""));
        run(disc, "dump2dcm", "--write-file", dump.toString(), disc.resolve("D").resolve(name).toString());
        Files.delete(dump);
    }

    /**
     * Error output is merged into standard output so a single read drains everything. The read
     * runs to the end before waitFor, so the tool cannot block on a full pipe. The collected
     * output becomes the message of the exit-code check.
     */
    private static void run(Path dir, String... command) throws Exception {
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
    }
}
