package Viewer.Gui.Mainframe;

import MelvaVo.ProductInfo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Handler.GUIExitHandler;
import Viewer.Handler.HelpHandler;
import Viewer.Handler.InvertHandler;
import Viewer.Handler.LinkedStackingHandler;
import Viewer.Handler.ShutterHandler;
import Viewer.Handler.SupportHandler;
import Viewer.Handler.ZoomHandler;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The commands every main window has: exit, help, support, close all (of the session's viewing
 * windows), and on viewing windows invert, shutter, zoom, view linking and linked stacking (toolbar
 * toggles). Each window gets its own handlers, registered as the window's actions under their
 * commands, for its menus and toolbars.
 */
public class MainframeFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Mainframe";
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        return new MainframeExtender(frame);
    }

    /**
     * Creates and registers the handlers of one window, and closes them with it.
     */
    static final class MainframeExtender extends FrameExtender {

        private final List<ActionHandlerBase> handlers = new ArrayList<>();
        private final List<Action> linkActions = new ArrayList<>();

        MainframeExtender(MainframeWindow frame) {
            super(frame.getSession());
            register(frame, new GUIExitHandler(), ProductInfo.EXIT_COMMAND);
            register(frame, new HelpHandler(frame), ProductInfo.USER_GUIDE_COMMAND, "QUICK_REF", ProductInfo.ONLINE_HELP_COMMAND);
            register(frame, new SupportHandler(frame), ProductInfo.OBTAIN_PRODUCT_COMMAND, "SERVICE-AND-SUPPORT-CONTACT-INFO");
            register(frame, new ActionHandlerBase() {
                @Override
                public void executeAction(ActionEvent event) {
                    // Each viewing window closes as its own close would, after its closing checks.
                    for (ViewingFrame viewingFrame : new ArrayList<>(frame.getSession().getMainframes())) {
                        if (viewingFrame.getFrameType().isViewingFrame()) {
                            viewingFrame.confirmClose(viewingFrame::close, () -> { });
                        }
                    }
                }
            }, ProductInfo.CLOSE_ALL_COMMAND);
            if (frame.getFrameType().isViewingFrame()) {
                register(frame, new InvertHandler(frame), ProductInfo.INVERT_COMMAND);
                // The shutter handler makes its own action when it is built.
                handlers.add(new ShutterHandler(frame));
                // Zoom presets shows the image at twice its fitted size.
                register(frame, new ZoomHandler(frame, 2.0), ProductInfo.ZOOM_COMMAND, ProductInfo.ZOOM_PRESETS_COMMAND,
                        ProductInfo.ZOOM_100_COMMAND, ProductInfo.ZOOM_TRUE_SIZE_COMMAND, ProductInfo.ZOOM_SAME_SIZE_COMMAND,
                        ProductInfo.ZOOM_IN_COMMAND, ProductInfo.ZOOM_OUT_COMMAND);
                if (frame instanceof ViewingFrame) {
                    register(frame, new LinkedStackingHandler((ViewingFrame) frame), LinkedStackingHandler.COMMANDS);
                    for (String command : LinkedStackingHandler.COMMANDS) {
                        linkActions.add(frame.getAction(command));
                    }
                }
            }
        }

        /** The link toggles go beside the pan button. */
        @Override
        public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
            if (category != ToolBarCategory.PAN_BUTTON || linkActions.isEmpty()) {
                return false;
            }
            for (Action action : linkActions) {
                action.putValue(Action.NAME, LinkedStackingHandler.labelOf((String) action.getValue(Action.ACTION_COMMAND_KEY)));
                action.putValue(Action.SELECTED_KEY, Boolean.FALSE);
                toolBar.add(new JToggleButton(action));
            }
            return true;
        }

        private void register(MainframeWindow frame, ActionHandlerBase handler, String... commands) {
            handlers.add(handler);
            for (String command : commands) {
                frame.createAction(command, handler);
            }
        }

        @Override
        public void destroy() {
            handlers.forEach(ActionHandlerBase::close);
            handlers.clear();
        }
    }
}
