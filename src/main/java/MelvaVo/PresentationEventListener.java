/*
 * Acts only on presentation events whose frame has a presentation controller and ignores every
 * other event. For such a frame it adds a ReformatSeriesProvider to the controller's store and a
 * ReslicePresentationApplier to its cache, both bound to that frame, so each matching event adds a
 * new pair.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.PresentationEvent;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.presentation.PresentationFrameExtender;
import com.syrobex.viewer.presentation.PresentationViewingFrameController;

import java.util.EventObject;

class PresentationEventListener implements EventListener {
    @Override
    public void eventReceived(EventObject eventObj) {
        if (!(eventObj instanceof PresentationEvent)) {
            return;
        }
        ViewingFrame frame = ((PresentationEvent) eventObj).getFrame();
        PresentationViewingFrameController controller = PresentationFrameExtender.getController(frame);
        if (controller == null) {
            return;
        }
        controller.getStore().add(new ReformatSeriesProvider(frame));
        controller.getCache().add(new ReslicePresentationApplier(frame));
    }
}
