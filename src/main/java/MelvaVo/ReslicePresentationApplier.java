package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.View3D.Fovia.FoviaResliceDataset;

import com.syrobex.viewer.presentation.PresentationApplier;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The window's entry in a presentation controller's applier cache: it keeps track of the reslice
 * (reformat) views a study presentation was applied to, and redraws the window's views when one
 * is applied or removed, since reslice views render from their source volume.
 */
class ReslicePresentationApplier implements PresentationApplier {
    private final ViewingFrame frame;
    private final Set<SeriesView> resliceViews = Collections.newSetFromMap(new WeakHashMap<>());

    ReslicePresentationApplier(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void apply(SeriesView view) {
        if (isReslice(view) && resliceViews.add(view)) {
            repaint();
        }
    }

    @Override
    public void unapply(SeriesView view) {
        if (resliceViews.remove(view)) {
            repaint();
        }
    }

    private static boolean isReslice(SeriesView view) {
        return view != null && view.getDataset() instanceof FoviaResliceDataset;
    }

    private void repaint() {
        if (frame.getViewingArea() != null) {
            frame.getViewingArea().repaintViews();
        }
    }
}
