package Viewer.Imaging.MeasurementTools;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;

/**
 * Holds the polygonal tool panel's state: the chosen action.
 */
class PolygonalToolControlPanel$ControlPanelModel extends MapDataModel {

    static final ModelProperty Action = new ModelProperty(PolygonalToolControlPanel.PolygonalAction.class, "action",
            Messages.getString("PolygonalToolControlPanel.Action.Label"));

    final String NEW_LABEL = Messages.getString("PolygonalToolControlPanel.New.Label");
    final String ADD_LABEL = Messages.getString("PolygonalToolControlPanel.Add.Label");
    final String SUBTRACT_LABEL = Messages.getString("PolygonalToolControlPanel.Subtract.Label");

    @Override
    public Collection getProperties() {
        return Arrays.asList(new ModelProperty[] {Action});
    }

    final boolean createNew() {
        return PolygonalToolControlPanel.PolygonalAction.NEW == getProperty(Action);
    }

    final boolean isAddition() {
        return PolygonalToolControlPanel.PolygonalAction.ADD == getProperty(Action);
    }
}
