package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import testsupport.launch.LaunchViewer;

/**
 * With the enhanced viewer offered by the archive's web tier (its features query answers
 * foviaAvailable) and a series that makes a volume (the three axial slices of order A4004), the
 * Advanced Visualization toggle opens the Fovia viewer page of the active image in the window's
 * embedded browser (whose engine the browser stand-in refused for its licence key, so its window
 * shows the address). The page address ends with the image's own DICOM window: width 2048,
 * centre 1024.
 */
class UvAdvancedVisualizationFeatureTest {

    @Test
    void toggleOpensTheEmbeddedViewer() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        ViewingFrame frame = viewer.openOrder("P4004", "A4004");
        assertTrue(viewer.awaitLog("Ev features response returned code :::200 and isFoviaAvailable : true") != null);
        // The axial series may still be loading: its pane is activated, as the user would click it,
        // until the action follows it.
        javax.swing.AbstractButton button = LaunchViewer.button(frame, "LAUNCH-EXTERNAL-VIEWER-UvAdvancedVisualization");
        LaunchViewer.waitFor(60_000, () -> {
            try {
                return LaunchViewer.onEventThread(() -> {
                    boolean found = false;
                    for (ViewPane pane : frame.getViewingArea().getViewPanes()) {
                        if (pane.getSeries() != null && pane.getSeries().getDescription().contains("AXIAL 5MM")) {
                            pane.activate(false, 0);
                            found = true;
                        }
                    }
                    return found && button.isEnabled();
                });
            } catch (Exception e) {
                return false;
            }
        }, "the action to follow the axial series");
        int mark = viewer.log().length();
        LaunchViewer.perform(frame, "LAUNCH-EXTERNAL-VIEWER-UvAdvancedVisualization");
        AtomicReference<String> address = new AtomicReference<>();
        LaunchViewer.waitFor(15_000, () -> {
            try {
                address.set(LaunchViewer.onEventThread(() -> addressShown(frame)));
            } catch (Exception e) {
                return false;
            }
            return address.get() != null;
        }, "the embedded viewer window to show the page");
        // study / series / image / frame / slope / intercept / window width / window centre
        assertTrue(address.get().contains("/2.25.4004001/2.25.4004002/") && address.get().contains("/0/1/0/2048/1024?"), address.get());
        assertTrue(address.get().contains("&context=iv&") && address.get().contains("&username=launcher&"), address.get());
        assertTrue(viewer.log().indexOf("the launch failed", mark) < 0, viewer.log().substring(mark));
    }

    private static String addressShown(ViewingFrame frame) {
        for (Window window : frame.getOwnedWindows()) {
            String text = labelText(window);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static String labelText(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().contains("://")) {
                return ((JLabel) c).getText();
            }
            if (c instanceof Container) {
                String text = labelText((Container) c);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
