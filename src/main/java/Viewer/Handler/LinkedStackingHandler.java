package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import MelvaVo.ProductInfo;

import Viewer.Event.ViewLinkEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.LinkSettings;
import Viewer.Session.ViewLinkMode;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.Action;

/**
 * The link commands of a viewing window: LINK-VIEWS links its views fully (location, zoom and
 * pan), LINKED-STACKING links the views' coordinates with manual stacking, AUTO-LINKED-STACKING
 * with automatic stacking; each a second time unlinks them. The commands' actions show as selected
 * while their link is on.
 */
public class LinkedStackingHandler extends ActionHandlerBase {

    /** The command that links the views fully. */
    public static final String LINK_VIEWS_COMMAND = "LINK-VIEWS";

    /** The commands of the handler, in toolbar order. */
    public static final String[] COMMANDS = {
        LINK_VIEWS_COMMAND, ProductInfo.LINKED_STACKING_COMMAND, ProductInfo.AUTO_LINKED_STACKING_COMMAND
    };

    private final ViewingFrame frame;
    private final EventListener linkListener = this::linkChanged;

    public LinkedStackingHandler(ViewingFrame frame) {
        this.frame = frame;
        frame.getSession().addListener(ViewLinkEvent.class, linkListener);
    }

    @Override
    public void executeAction(ActionEvent event) {
        LinkSettings settings = frame.getLinkSettings();
        if (LINK_VIEWS_COMMAND.equals(event.getActionCommand())) {
            settings.setViewLinked(!settings.isViewLinked());
            return;
        }
        ViewLinkMode mode = modeOf(event.getActionCommand());
        if (mode != null) {
            settings.setLinkMode(mode, !isOn(settings, mode));
        }
    }

    /** The button label of a command: "Link views", "Linked stacking", "Auto linked stacking". */
    public static String labelOf(String command) {
        if (LINK_VIEWS_COMMAND.equals(command)) {
            return "Link views";
        }
        return ProductInfo.LINKED_STACKING_COMMAND.equals(command) ? "Linked stacking" : "Auto linked stacking";
    }

    private static ViewLinkMode modeOf(String command) {
        if (ProductInfo.LINKED_STACKING_COMMAND.equals(command)) {
            return ViewLinkMode.MANUAL_LINKED_STACKING;
        }
        return ProductInfo.AUTO_LINKED_STACKING_COMMAND.equals(command) ? ViewLinkMode.AUTO_LINKED_STACKING : null;
    }

    private static boolean isOn(LinkSettings settings, ViewLinkMode mode) {
        return settings.isCoordinatesLinked() && settings.getCurrentLinkMode() == mode;
    }

    private void linkChanged(EventObject event) {
        LinkSettings settings = frame.getLinkSettings();
        for (String command : COMMANDS) {
            Action action = frame.getAction(command);
            if (action != null) {
                action.putValue(Action.SELECTED_KEY,
                        LINK_VIEWS_COMMAND.equals(command) ? settings.isViewLinked() : isOn(settings, modeOf(command)));
            }
        }
    }

    @Override
    public void close() {
        frame.getSession().removeListener(ViewLinkEvent.class, linkListener);
        super.close();
    }
}
