package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;

import com.syrobex.viewer.synchronizedtool.SynchronizedStackExtender;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolExtender;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

/**
 * The handler of a pane in manual linked stacking: the panes scroll through slices together; with
 * a multiple selection of views (Ctrl+click), only the selected ones, as the window's stack tool
 * says.
 */
public class ManualStackingHandler extends DefaultLinkHandler {

    public ManualStackingHandler(LinkListener listener) {
        super(listener);
    }

    @Override
    public void locationChanged(LocationChangeEvent event) {
        if (isOwn(event)) {
            return;
        }
        for (SynchronizedToolExtender<?> extender : SynchronizedToolFeature.getSynchronizedToolController(
                listener.getViewingArea().getFrame()).getSynchronizedToolExtenders()) {
            if (extender instanceof SynchronizedStackExtender
                    && !((SynchronizedStackExtender) extender).isLinkable(event.getView().getPane(), listener.pane)) {
                return;
            }
        }
        followLocation(event);
    }
}
