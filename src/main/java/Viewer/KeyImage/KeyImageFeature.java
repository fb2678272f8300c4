package Viewer.KeyImage;

import Viewer.Event.LayoutEvent;
import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Key images: the user marks images of a study as key images, which are saved with the study.
 * Granted by the KEY_IMAGES privilege.
 */
public class KeyImageFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Key Image Feature";
    }

    @Override
    public String getUIName() {
        return KeyImageMessages.getString("KeyImageFeature.UI.Name");
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (frame instanceof ViewingFrame && frame.getFrameType().isViewingFrame()) {
            return new KeyImageFrameExtender((ViewingFrame) frame);
        }
        return null;
    }

    /**
     * Gives a viewing frame its key image controller, and the PACS toolbar a button that adds the
     * selected image as a key image.
     */
    static final class KeyImageFrameExtender extends FrameExtender {

        private final KeyImageHandlerProvider provider;
        private final Action addAction;

        KeyImageFrameExtender(ViewingFrame frame) {
            super(frame.getSession());
            provider = new KeyImageHandlerProvider(frame);
            // The frame's key image controller needs the patient of the layout: it is made once the
            // frame lays out an order, before the order's series (key image notes) open.
            frame.addListener(LayoutEvent.class, event -> getHandler());
            String label = KeyImageMessages.getString("KeyImageFeature.AddKeyImage.Action.Label");
            addAction = ActionBuilder.createToolBarAction(label, label, null, false, e -> {
                KeyImageHandler handler = getHandler();
                if (handler != null) {
                    handler.addKeyImage();
                }
            });
        }

        KeyImageHandler getHandler() {
            return (KeyImageHandler) provider.get();
        }

        @Override
        public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
            if (category != ToolBarCategory.PACS) {
                return false;
            }
            toolBar.add(addAction);
            return true;
        }

        @Override
        public void destroy() {
            KeyImageHandler handler = getHandler();
            if (handler != null) {
                handler.close();
            }
        }
    }
}
