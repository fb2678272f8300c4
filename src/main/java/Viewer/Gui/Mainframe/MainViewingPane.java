package Viewer.Gui.Mainframe;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The central pane of a viewing window: the optional header on top, the thumbnails on the left,
 * the viewing area in the middle and components added by features on the right.
 */
public class MainViewingPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ViewingFrame frame;
    private final Component thumbnails;
    private final JPanel sidePanel = new JPanel();
    private ViewingArea viewingArea;
    private Component viewingComponent;

    public MainViewingPane(ViewingFrame frame, Component thumbnails, ViewingArea viewingArea, Optional<JComponent> header) {
        super(new BorderLayout());
        this.frame = frame;
        this.thumbnails = thumbnails;
        sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.Y_AXIS));
        header.ifPresent(component -> add(component, BorderLayout.NORTH));
        if (thumbnails != null) {
            add(thumbnails, BorderLayout.WEST);
        }
        add(sidePanel, BorderLayout.EAST);
        setViewingArea(viewingArea);
    }

    /** Shows the given viewing area in the middle. */
    public void setViewingArea(ViewingArea viewingArea) {
        if (viewingComponent != null) {
            remove(viewingComponent);
        }
        this.viewingArea = viewingArea;
        this.viewingComponent = viewingArea == null ? null : frame.getViewingAreaHolder().getComponent();
        if (viewingComponent != null) {
            add(viewingComponent, BorderLayout.CENTER);
        }
        refresh();
    }

    public ViewingArea getViewingArea() {
        return viewingArea;
    }

    /** Adds a feature's component on the right. */
    public void addComponent(JComponent component) {
        sidePanel.add(component);
        refresh();
    }

    public void setThumbnailsVisible(boolean visible) {
        if (thumbnails != null) {
            thumbnails.setVisible(visible);
            refresh();
        }
    }

    /** Lays the pane out again. */
    public void refresh() {
        revalidate();
        repaint();
    }

    /** Takes the features' components off the pane. */
    public void clear() {
        sidePanel.removeAll();
        refresh();
    }

    /** Empties the pane when its window closes. */
    public void destroy() {
        removeAll();
        viewingArea = null;
        viewingComponent = null;
    }
}
