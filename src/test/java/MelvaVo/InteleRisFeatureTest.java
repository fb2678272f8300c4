/*
 * Opens the default order's window, then polls for up to 15 s for inteleris.txt in the JVM's
 * user.home. The content is trimmed before the comparison, so a trailing newline still matches.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order writes its accession to the RIS accession file in the user's home.
 */
class InteleRisFeatureTest {

    @Test
    void openedOrderWritesTheAccessionFile() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("user.home"), "inteleris.txt");
        LaunchViewer.waitFor(15_000, () -> {
            try {
                // A file that is missing or cannot be read counts as not yet written.
                return new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8).trim().equals("A1001");
            } catch (java.io.IOException e) {
                return false;
            }
        }, "A1001 in " + file);
    }
}
