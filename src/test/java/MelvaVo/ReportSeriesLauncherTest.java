package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opens order A1001 of the stand-in archive in the started program; its study holds a DOC series
 * (an encapsulated PDF report made by dcmtk's pdf2dcm). The viewing window's report launcher
 * fetches that series from the archive and extracts the PDF to hand to the desktop's PDF viewer
 * (there is none here, so the launch itself fails and is logged).
 */
class ReportSeriesLauncherTest {

    @Test
    void docSeriesOfTheOrderIsFetchedAndItsPdfExtracted() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        File root = com.syrobex.viewer.dicomstorage.TempStorage.getInstance().createDirectory("report-probe").getParentFile();
        long start = System.currentTimeMillis();

        viewer.openOrder("P1001", "A1001");

        Path[] pdf = new Path[1];
        RunningViewer.waitFor(() -> (pdf[0] = newestReport(root.toPath(), start).orElse(null)) != null, "the extracted report");
        RunningViewer.waitFor(() -> {
            try {
                return RunningViewer.REPORT_TEXT.equals(new String(Files.readAllBytes(pdf[0]), StandardCharsets.US_ASCII));
            } catch (IOException e) {
                return false;
            }
        }, "the report's PDF bytes");
        assertEquals(RunningViewer.REPORT_TEXT, new String(Files.readAllBytes(pdf[0]), StandardCharsets.US_ASCII));
    }

    /**
     * The worklist tells the window that order A1001 holds a report, so View reports is on;
     * it opens the report as the archive renders it.
     */
    @Test
    void viewReportsOpensTheReportOfTheOrder() throws Exception {
        Action view = RunningViewer.get().openOrder("P1001", "A1001").getAction("REPORT-VIEWER");
        RunningViewer.waitFor(view::isEnabled, "View reports enabled");
        long start = System.currentTimeMillis();
        RunningViewer.onEventThread(() -> {
            view.actionPerformed(null);
            return null;
        });
        RunningViewer.waitFor(() -> {
            try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
                return files.anyMatch(file -> file.getFileName().toString().startsWith("report-A1001-")
                        && file.toFile().lastModified() >= start - 1000 && RunningViewer.REPORT_TEXT.equals(text(file)));
            } catch (IOException e) {
                return false;
            }
        }, "the report opened");
    }

    private static String text(Path file) {
        try {
            return Files.readString(file, StandardCharsets.US_ASCII);
        } catch (IOException e) {
            return "";
        }
    }

    private static Optional<Path> newestReport(Path root, long since) {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(file -> file.getFileName().toString().startsWith("report_pdf_") && file.toString().endsWith(".pdf"))
                    .filter(file -> file.toFile().lastModified() >= since - 1000)
                    .findFirst();
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
