package Viewer.Imaging.MeasurementTools;

import MelvaVo.Volume;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Holds the panel state. CurrentVolume and GuiCurrentVolume always carry the same value.
 */
class VolumeToolControlPanel$ControlPanelModel extends MapDataModel {

    final String MOVE_LABEL = Messages.getString("VolumeToolControlPanel.Move.Label");
    final String NEW_VOLUME_LABEL = Messages.getString("VolumeToolControlPanel.NewVolume.Label");
    final String ADD_LABEL = Messages.getString("VolumeToolControlPanel.Add.Label");
    final String SUBTRACT_LABEL = Messages.getString("VolumeToolControlPanel.Substract.Label");

    final ModelProperty AllVolumes = new ModelProperty(List.class, "volumes",
            Messages.getString("VolumeToolControlPanel.Volumes.Label"));

    final ModelProperty CurrentVolume = new ModelProperty(Volume.class, "current volume",
            Messages.getString("VolumeToolControlPanel.CurrentVolume.Label"));

    final ModelProperty GuiCurrentVolume = new ModelProperty(Volume.class, "GUI current volume",
            Messages.getString("VolumeToolControlPanel.GuiCurrentVolum.Label"));

    final ModelProperty Action = new ModelProperty(VolumeToolControlPanel.VolumeAction.class, "action",
            Messages.getString("VolumeToolControlPanel.Action.Label"));

    private final ModelProperty[] PROPERTIES = new ModelProperty[] {AllVolumes, CurrentVolume, GuiCurrentVolume, Action};

    final VolumeToolControlPanel volumePanel;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    VolumeToolControlPanel$ControlPanelModel(VolumeToolControlPanel volumeToolControlPanel) {
        volumePanel = volumeToolControlPanel;
    }

    @Override
    public Collection getProperties() {
        return Arrays.asList(PROPERTIES);
    }

    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        return super.getProperty(property);
    }

    /** Calls the listener whenever the value of the given property is set to a different value. */
    void addPropertyChangeListener(ModelProperty property, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(property.getName(), listener);
    }

    @Override
    public void setProperty(ModelProperty property, Object newValue) {
        Object oldValue = getProperty(property);
        super.setProperty(property, newValue);

        if (property == GuiCurrentVolume) {
            super.setProperty(CurrentVolume, newValue);
            volumePanel.updateView();
        } else if (property == CurrentVolume) {
            super.setProperty(GuiCurrentVolume, newValue);
        }
        changeSupport.firePropertyChange(property.getName(), oldValue, newValue);
    }

    /**
     * Compares the action by identity, so a null action makes all four checks false.
     */
    final boolean createNewVolume() {
        return VolumeToolControlPanel.VolumeAction.NEW == getProperty(Action);
    }

    final boolean isAddition() {
        return VolumeToolControlPanel.VolumeAction.ADD == getProperty(Action);
    }

    final boolean isSubstraction() {
        return VolumeToolControlPanel.VolumeAction.SUBTRACT == getProperty(Action);
    }

    final boolean isMove() {
        return VolumeToolControlPanel.VolumeAction.MOVE == getProperty(Action);
    }
}
