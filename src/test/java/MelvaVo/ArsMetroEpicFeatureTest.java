package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order drops an Epic StudyOpen file, with the accession and patient, into the
 * user's output folder for the folder reader.
 */
class ArsMetroEpicFeatureTest {

    @Test
    void openedOrderDropsAStudyOpenFile() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        AtomicReference<String> dropped = new AtomicReference<>();
        LaunchViewer.waitFor(15_000, () -> {
            File[] files = viewer.getDrops().toFile().listFiles((folder, name) -> name.matches("epic_StudyOpen_\\d+\\.xml"));
            if (files == null || files.length == 0) {
                return false;
            }
            try {
                dropped.set(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }, "an epic_StudyOpen file in " + viewer.getDrops());
        assertTrue(dropped.get().contains("A1001") && dropped.get().contains("P1001"), dropped.get());
    }
}
