/*
 * Provides the option panel for a polygon-drawing markup tool: three radio buttons bound to a
 * one-property data model record whether the next polygon starts a new region, adds to the
 * selected one, or is cut out of it. The tool asks for that choice through isCreatingNew and
 * isAdding, and asks for the polygon to work on through getSelection. That selection is seeded
 * from the view when the panel is built and refreshed by each event passed to handleEvent. A panel
 * made by the factory takes over the action of the polygon panel it replaces, so switching views
 * keeps the user's choice.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.DataModels.DataModelComponentFactory;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.MarkupPanel;
import Viewer.Markup.MarkupPanelRegistry;
import Viewer.Markup.MarkupToolFactory;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Control panel for the polygonal tool.
 */
public class PolygonalToolControlPanel implements MarkupPanel {

    /**
     * The model holds the chosen action; the radio buttons write to it and isCreatingNew and
     * isAdding read from it.
     */
    private final ControlPanelModel model = new ControlPanelModel();
    private final JComponent panel;
    /**
     * The polygon the tool works on, or null when the last relevant selection was not a plain
     * polygon.
     */
    private PolygonMarkupItem polygon = null;

    PolygonalToolControlPanel(ImageView view, PolygonalToolControlPanel previous) {
        // The action is stored before buildControls runs, so the radio buttons are created against
        // a model that already holds it.
        PolygonalAction action = readAction(previous);
        model.setProperty(ControlPanelModel.Action, action);
        panel = buildControls(view);

        MarkupPanelRegistry.registerComponent(panel);
        // No event has arrived yet, so the view's current selection is read directly to start the
        // panel in step with it.
        updateSelection(view.getMarkupManager().getSelectedItem());
        ResolutionManager.manageFontSize(panel);
    }

    /**
     * With no earlier polygon panel the action starts as NEW; otherwise the earlier panel's stored
     * action is carried over unchanged.
     */
    private static PolygonalAction readAction(PolygonalToolControlPanel panel) {
        if (panel == null) {
            return PolygonalAction.NEW;
        }
        return (PolygonalAction)panel.model.getProperty(ControlPanelModel.Action);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void handleEvent(EventObject event) {
        ImageView view = MarkupPanelRegistry.getImageView(event);
        if (view != null) {
            updateSelection(view.getMarkupManager().getSelectedItem());
        }
    }

    private void updateSelection(MarkupItem item) {
        // Ignored items leave the polygon as it was; any other item that is not a plain polygon,
        // including null, clears it.
        if (item instanceof IgnoredMarkupItem) {
            // selecting these items leaves the current polygon unchanged
        } else if (!isPolygon(item)) {
            polygon = null;
        } else {
            polygon = (PolygonMarkupItem)item;
        }
    }

    static boolean isPolygon(MarkupItem item) {
        // The exact class is compared, so a subclass of PolygonMarkupItem does not count as a
        // polygon; null gives false.
        return item != null && item.getClass() == PolygonMarkupItem.class;
    }

    public MarkupItem getSelection() {
        return polygon;
    }

    public boolean isCreatingNew() {
        return model.createNew();
    }

    public boolean isAdding() {
        return model.isAddition();
    }

    /**
     * Builds the controls for the panel.
     */
    private JComponent buildControls(ImageView view) {
        DataModelComponentFactory factory = new DataModelComponentFactory();

        // Each button stores its own PolygonalAction in the Action property when chosen, so the
        // three share one property.
        JRadioButton newButton = factory.createRadioButton(model, ControlPanelModel.Action,
                model.NEW_LABEL, PolygonalAction.NEW);
        JRadioButton addButton = factory.createRadioButton(model, ControlPanelModel.Action,
                model.ADD_LABEL, PolygonalAction.ADD);
        JRadioButton substractButton = factory.createRadioButton(model, ControlPanelModel.Action,
                model.SUBTRACT_LABEL, PolygonalAction.SUBTRACT);

        // The group keeps only one of the three buttons selected at a time.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(newButton);
        buttonGroup.add(addButton);
        buttonGroup.add(substractButton);

        JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        filterPanel.add(newButton);
        filterPanel.add(addButton);
        filterPanel.add(substractButton);

        return filterPanel;
    }

    /**
     * Creates a factory that can create control panels.
     */
    public static MarkupToolFactory createFactory() {
        return new MarkupToolFactory() {

            @Override
            public PolygonalToolControlPanel create(ImageView view, MarkupPanel previousPanel) {
                // A previous panel of any other type is ignored and the new panel starts with NEW.
                if (previousPanel instanceof PolygonalToolControlPanel) {
                    return new PolygonalToolControlPanel(view, (PolygonalToolControlPanel)previousPanel);
                }
                return new PolygonalToolControlPanel(view, null);
            }
        };
    }

    /**
     * What the polygonal tool does with the next polygon drawn: start a new region, add to the
     * selected one, or cut it out of the selected one.
     */
    enum PolygonalAction {
        NEW,
        ADD,
        SUBTRACT
    }

    /**
     * Holds the polygonal tool panel's state: the chosen action.
     */
    static class ControlPanelModel extends MapDataModel {

        /**
         * The property descriptor is static and shared by all models; each model instance keeps
         * its own value for it.
         */
        static final ModelProperty Action = new ModelProperty(PolygonalAction.class, "action",
                Messages.getString("PolygonalToolControlPanel.Action.Label"));

        final String NEW_LABEL = Messages.getString("PolygonalToolControlPanel.New.Label");
        final String ADD_LABEL = Messages.getString("PolygonalToolControlPanel.Add.Label");
        final String SUBTRACT_LABEL = Messages.getString("PolygonalToolControlPanel.Subtract.Label");

        @Override
        public Collection getProperties() {
            return Arrays.asList(new ModelProperty[] {Action});
        }

        final boolean createNew() {
            // Enum constants are compared by identity; an unset action makes both queries return
            // false.
            return PolygonalAction.NEW == getProperty(Action);
        }

        final boolean isAddition() {
            return PolygonalAction.ADD == getProperty(Action);
        }
    }

}
