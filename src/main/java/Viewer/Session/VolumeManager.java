package Viewer.Session;

import MelvaVo.Volume;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Imaging.MeasurementTools.MarkupItem;
import Viewer.Imaging.MeasurementTools.VolumeOutlineMarkupItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The volumes measured in a session: those that outlines drawn with the volume tool belong to,
 * in every view of every window of the session.
 */
public class VolumeManager {
    private final ViewerSession session;

    public VolumeManager(ViewerSession session) {
        this.session = session;
    }

    /** Each volume once, in the order its first outline is met. */
    public List<Volume> getVolumes() {
        Set<Volume> volumes = new LinkedHashSet<>();
        for (ViewingFrame frame : session.getMainframes()) {
            if (frame.getViewingArea() == null) {
                continue;
            }
            for (ViewPane pane : frame.getViewingArea().getViewPanes()) {
                for (ImageView view : pane.getImageViews()) {
                    if (view.getDisplay() == null) {
                        continue;
                    }
                    for (MarkupItem item : view.getMarkupManager().getItems()) {
                        if (item instanceof VolumeOutlineMarkupItem) {
                            volumes.add(((VolumeOutlineMarkupItem) item).getVolume());
                        }
                    }
                }
            }
        }
        return new ArrayList<>(volumes);
    }
}
