package Viewer.Layout;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The sequence layouts in a viewing window: the "QUARTER-MAG" action (key Q) with its toolbar
 * button and mode menu, and mouse-wheel navigation through the priors or steps of a sequence
 * layout, as chosen per modality.
 */
public class LayoutSequenceFrameExtender extends FrameExtender {

    /** The preference, per modality, naming what the wheel navigates through. */
    static final String NAVIGATION_KEY = "Navigate Through Sequence Protocol";

    /** The category of the "QUARTER-MAG" action, registered with the session's features. */
    static final ActionCategory LAYOUT_CATEGORY = new ActionCategory("Layout", 20, null);

    /**
     * What the mouse wheel does over a view of a sequence layout.
     */
    public enum LayoutSequenceMouseWheelNavigationEnum {
        SERIES_NAVIGATION("Series"),
        PRIORS_NAVIGATION("Priors"),
        STEPS_NAVIGATION("Steps");

        private final String name;

        LayoutSequenceMouseWheelNavigationEnum(String name) {
            this.name = name;
        }

        /** The name stored in the preferences and shown in the menu. */
        public String getName() {
            return name;
        }

        /** The value of a stored name (or constant name), or null when none matches. */
        public static LayoutSequenceMouseWheelNavigationEnum fromString(String text) {
            for (LayoutSequenceMouseWheelNavigationEnum value : values()) {
                if (value.name.equalsIgnoreCase(text) || value.name().equalsIgnoreCase(text)) {
                    return value;
                }
            }
            return null;
        }
    }

    private final ViewingFrame frame;
    private final SessionUtilities sessionUtilities;
    private final PreferenceNodeInterface mammographyPreferences;
    private final Action quarterMagAction;

    public LayoutSequenceFrameExtender(ViewingFrame frame) {
        super(frame.getSession());
        this.frame = frame;
        sessionUtilities = new SessionUtilities(frame.getSession());
        mammographyPreferences = sessionUtilities.getMammographyPreferences();
        quarterMagAction = SequenceLayoutUtils.createQuarterMagAction(frame, mammographyPreferences, sessionUtilities);
        SequenceLayoutUtils.configureQuarterMagAction(mammographyPreferences, quarterMagAction);
    }

    public Action getQuarterMagAction() {
        return quarterMagAction;
    }

    /** Adds the quarter-mag button; its right-click menu chooses selected image or all images. */
    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category != ToolBarCategory.PACS) {
            return false;
        }
        JButton button = createButton(quarterMagAction);
        button.setComponentPopupMenu(SequenceLayoutUtils.createQuarterMagMenu(
                sessionUtilities, quarterMagAction, frame, mammographyPreferences));
        toolBar.add(button);
        return true;
    }

    @Override
    public void enableComponents(boolean enabled) {
        quarterMagAction.setEnabled(enabled);
    }

    /** Lets the wheel over the view navigate the sequence layout when the preference asks for it. */
    @Override
    public void extendImageView(ImageView view) {
        view.addMouseWheelListener(event -> {
            ImageViewMouseMotionHandler handler = SequenceLayoutUtils.createMouseMotionHandler(
                    SequenceLayoutUtils.createViewContext(view), null, sessionUtilities.getPreferences());
            if (handler != null) {
                handler.mouseWheelMoved(event);
            }
        });
    }
}
