package Viewer.Handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ChangeLayoutHandler;
import MelvaVo.ProductInfo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Layout.Grid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Clicks the image-command buttons of the toolbar of a viewing window of the started program, on
 * the view showing an order of the stand-in archive; the shutter command is on only for a series
 * with a display shutter.
 */
class ImageCommandsTest {

    @Test
    void zoomInvertAndShutterCommandsChangeTheActiveView() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        // The matched layout places the prior A0901 beside the order once the patient's orders are in.
        RunningViewer.awaitPrior(frame, "A0901");
        ImageView view = RunningViewer.onEventThread(frame::getCurrentView);

        // Zoom presets shows the image at twice its fitted size, never at zoom 0.
        run(frame, ProductInfo.ZOOM_PRESETS_COMMAND);
        assertEquals(2.0, view.getZoomModel().getZoom(), 1e-9);
        run(frame, ProductInfo.ZOOM_100_COMMAND);
        assertEquals(1.0, view.getZoomModel().getZoom(), 1e-9);
        run(frame, ProductInfo.ZOOM_IN_COMMAND);
        assertEquals(1.25, view.getZoomModel().getZoom(), 1e-9);
        run(frame, ProductInfo.ZOOM_OUT_COMMAND);
        assertEquals(1.0, view.getZoomModel().getZoom(), 1e-9);
        // Same size: with the order's series and the prior in a 2x2 layout, the other views take the
        // zoom of the current one; the empty pane is passed over.
        RunningViewer.onEventThread(() -> {
            new ChangeLayoutHandler(frame, new Grid(2, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
        RunningViewer.waitFor(() -> RunningViewer.shownPanes(frame).size() >= 2, "two views showing series");
        assertTrue(RunningViewer.shownPanes(frame).size() < frame.getViewingArea().getViewPanes().size(), "an empty pane");
        run(frame, ProductInfo.ZOOM_IN_COMMAND);
        RunningViewer.onEventThread(() -> {
            new ZoomHandler(frame).executeAction(new ActionEvent(frame, 0, ProductInfo.ZOOM_SAME_SIZE_COMMAND));
            return null;
        });
        for (ViewPane pane : RunningViewer.shownPanes(frame)) {
            assertEquals(1.25, pane.getImageView(0).getZoomModel().getZoom(), 1e-9, pane.toString());
        }
        run(frame, ProductInfo.ZOOM_100_COMMAND);
        view = RunningViewer.onEventThread(frame::getCurrentView);

        boolean before = view.isInverted();
        run(frame, ProductInfo.INVERT_COMMAND);
        assertEquals(!before, view.isInverted());
        run(frame, ProductInfo.INVERT_COMMAND);
        assertEquals(before, view.isInverted());

        // The series has no display shutter: the command is off and leaves the view as it is.
        assertFalse(RunningViewer.onEventThread(() -> frame.getAction(ProductInfo.SHUTTER_COMMAND).isEnabled()));
        boolean shutterShown = view.getViewPane().isShutterOn();
        run(frame, ProductInfo.SHUTTER_COMMAND);
        assertEquals(shutterShown, view.getViewPane().isShutterOn());
        assertTrue(RunningViewer.onEventThread(() -> frame.getAction(ProductInfo.INVERT_COMMAND).isEnabled()));

        // A series with a rectangular display shutter turns the command on in its window; its
        // button takes the shutter off the view and puts it back.
        ViewingFrame shuttered = RunningViewer.get().openOrder("P4004", "A4004");
        assertTrue(RunningViewer.onEventThread(() -> shuttered.getAction(ProductInfo.SHUTTER_COMMAND).isEnabled()));
        ImageView shutteredView = RunningViewer.onEventThread(shuttered::getCurrentView);
        assertTrue(shutteredView.getViewPane().isShutterOn(), "the shutter shown as the series says");
        run(shuttered, ProductInfo.SHUTTER_COMMAND);
        assertFalse(shutteredView.getViewPane().isShutterOn(), "the first click takes the shutter off");
        run(shuttered, ProductInfo.SHUTTER_COMMAND);
        assertTrue(shutteredView.getViewPane().isShutterOn());

        // True size: a 1 mm pixel of the 8x8 image spans the screen's pixels per mm (fit times zoom).
        run(shuttered, ProductInfo.ZOOM_TRUE_SIZE_COMMAND);
        assertEquals(Toolkit.getDefaultToolkit().getScreenResolution() / 25.4, RunningViewer.onEventThread(() -> Math.min(
                shutteredView.getWidth(), shutteredView.getHeight()) / 8.0 * shutteredView.getZoomModel().getZoom()), 1e-6);
        // Zoomed far in, the view draws only inside its bounds: the left edge of the next view stays black.
        BufferedImage shot = RunningViewer.onEventThread(() -> {
            shutteredView.setZoom(50);
            ViewPane pane = shutteredView.getViewPane();
            BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            pane.paint(g);
            g.dispose();
            return image;
        });
        Rectangle next = RunningViewer.onEventThread(() -> shutteredView.getViewPane().getImageView(1).getBounds());
        assertEquals(0, shot.getRGB(next.x + 2, next.y + next.height / 2) & 0xFFFFFF);
    }

    /** Clicks the window's toolbar button of the command. */
    private static void run(ViewingFrame frame, String command) throws Exception {
        RunningViewer.onEventThread(() -> {
            button(frame.getContentPane(), command).doClick(0);
            return null;
        });
    }

    private static AbstractButton button(Container container, String command) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && command.equals(((AbstractButton) child).getActionCommand())
                    && child.isShowing()) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, command);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
