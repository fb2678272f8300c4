package Viewer.Layout;

import MelvaVo.IconLoader;
import MelvaVo.ProductInfo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * The sequence layouts in a viewing window: the "QUARTER-MAG" action (key Q) with its toolbar
 * button and mode menu, the first and last protocol step commands, and mouse-wheel navigation
 * through the priors or steps of a sequence layout, as chosen per modality in its menu.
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
    private final Action firstStepAction;
    private final Action lastStepAction;

    public LayoutSequenceFrameExtender(ViewingFrame frame) {
        super(frame.getSession());
        this.frame = frame;
        sessionUtilities = new SessionUtilities(frame.getSession());
        mammographyPreferences = sessionUtilities.getMammographyPreferences();
        quarterMagAction = SequenceLayoutUtils.createQuarterMagAction(frame, mammographyPreferences, sessionUtilities);
        SequenceLayoutUtils.configureQuarterMagAction(mammographyPreferences, quarterMagAction);
        firstStepAction = frame.createAction(ProductInfo.PROTOCOL_FIRST_STEP, e -> frame.getViewingLayout().showStep(0));
        firstStepAction.putValue(Action.SMALL_ICON, IconLoader.load(ProductInfo.FIRST_STEP_PROTOCOL_IMAGE));
        firstStepAction.putValue(Action.SHORT_DESCRIPTION, "First protocol step");
        lastStepAction = frame.createAction(ProductInfo.PROTOCOL_LAST_STEP,
                e -> frame.getViewingLayout().showStep(Integer.MAX_VALUE));
        lastStepAction.putValue(Action.SMALL_ICON, IconLoader.load(ProductInfo.LAST_STEP_PROTOCOL_IMAGE));
        lastStepAction.putValue(Action.SHORT_DESCRIPTION, "Last protocol step");
    }

    public Action getQuarterMagAction() {
        return quarterMagAction;
    }

    /**
     * Adds the quarter-mag button (its right-click menu chooses selected image or all images), the
     * first and last step buttons and the mouse wheel button, whose menu chooses what the wheel
     * does for the modality of the selected view.
     */
    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category != ToolBarCategory.PACS) {
            return false;
        }
        JButton button = createButton(quarterMagAction);
        button.setComponentPopupMenu(SequenceLayoutUtils.createQuarterMagMenu(
                sessionUtilities, quarterMagAction, frame, mammographyPreferences));
        toolBar.add(button);
        toolBar.add(createButton(firstStepAction));
        toolBar.add(createButton(lastStepAction));
        JButton wheel = new JButton("Mouse wheel");
        wheel.addActionListener(e -> {
            SeriesView selected = frame.getViewingArea() == null ? null : frame.getViewingArea().getSelectedElement();
            ImageViewContext context = SequenceLayoutUtils.createViewContext(selected == null ? null : selected.getImageView());
            // A modality not configured yet gets the menu that configures it.
            JPopupMenu menu = context == null || !SequenceLayoutUtils.hasSequenceStudy(context) ? null
                    : context.isNavigationConfigured() ? SequenceLayoutUtils.createMouseWheelMenu(context, sessionUtilities.getPreferences())
                    : new MouseWheelMenu(sessionUtilities.getPreferences(), context.getDisplayedSeries().getLogicalModality());
            if (menu != null) {
                menu.show(wheel, 0, wheel.getHeight());
            }
        });
        toolBar.add(wheel);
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
