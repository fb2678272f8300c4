package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The Voxar 3D launch runs the configured program with its output folder; the companion
 * Voxar 3D launch gives it a file, there while it runs, listing the images of the active view.
 */
class Voxar3dCommandLineLaunchFeatureTest {

    @Test
    void launchRunsTheConfiguredCommandLine() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Voxar3dCommandLine");
        viewer.awaitRecord("arg1: /var=");
    }

    @Test
    void companionLaunchListsTheImagesOfTheActiveViewInAFile() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Voxar3D");
        String records = viewer.awaitRecord("arg1: -uids\narg2: ");
        String file = records.substring(records.indexOf("arg1: -uids\narg2: ") + "arg1: -uids\narg2: ".length()).split("\n")[0];
        List<String> uids = Files.readAllLines(Path.of(file));
        // The images of order A1001 as the fixture's archive holds them.
        StringBuilder orderImages = new StringBuilder();
        try (Stream<Path> dumps = Files.list(viewer.getRoot().resolve("data/dicom"))) {
            for (Path dump : (Iterable<Path>) dumps.filter(path -> path.toString().endsWith(".dump"))::iterator) {
                String text = Files.readString(dump, StandardCharsets.ISO_8859_1);
                orderImages.append(text.contains("(0008,0050) SH [A1001]") ? text : "");
            }
        }
        assertTrue(!uids.isEmpty() && uids.stream().allMatch(uid -> orderImages.toString().contains("(0008,0018) UI [" + uid + "]")), uids.toString());
    }
}
