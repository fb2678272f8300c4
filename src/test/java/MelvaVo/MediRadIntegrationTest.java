package MelvaVo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order writes its accession and patient, as a RADIOLOGIE line, to the MediRad
 * output file of the user's preferences.
 */
class MediRadIntegrationTest {

    @Test
    void openedOrderIsWrittenToTheOutputFile() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        Path file = viewer.getDrops().resolve("medirad.txt");
        LaunchViewer.waitFor(15_000, () -> {
            try {
                return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("RADIOLOGIE|A1001|P1001");
            } catch (java.io.IOException e) {
                return false;
            }
        }, "RADIOLOGIE|A1001|P1001 in " + file);
    }
}
