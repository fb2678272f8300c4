package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order drops MagView's OpenPatient message, with the patient and accession, into
 * the user's output file, in a folder of its own (MagView clears old files from it).
 */
class MagViewRisDrivenFeatureTest {

    @Test
    void openedOrderDropsOpenPatient() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        Path file = viewer.getDrops().resolve("magview/magview.xml");
        LaunchViewer.waitFor(15_000, () -> Files.isRegularFile(file), file + " to be written");
        String message = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(message.contains("OpenPatient") && message.contains("P1001") && message.contains("A1001"), message);
    }
}
