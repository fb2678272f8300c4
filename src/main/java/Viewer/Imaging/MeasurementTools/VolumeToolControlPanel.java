/*
 * Provides the option panel for a volume-outline markup tool: four radio buttons choose new, add,
 * subtract or move, and a combo box picks the current volume from the session's volumes. The model
 * keeps CurrentVolume and GuiCurrentVolume mirrored, and a pick in the combo box makes updateView
 * select that volume's outline in the view. Markup selection events set the current volume, and
 * when an outline is created in NEW mode the action switches to ADD. Each Volume's highlighted and
 * current flags are rewritten to mark the current volume, and syncVolumes sets every highlight
 * from subtract mode. The eventsEnabled flag drops selection events from updateView until a
 * deferred refresh turns them back on.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import GuiUtilities.DataModels.DataModelComponentFactory;

import MelvaVo.Volume;

import Viewer.Event.ImageChangedEvent;
import Viewer.Event.MarkupSelectedEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroups;
import Viewer.Markup.MarkupPanel;
import Viewer.Markup.MarkupPanelRegistry;
import Viewer.Markup.MarkupToolFactory;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class VolumeToolControlPanel implements MarkupPanel {
    /**
     * Images are grouped in pairs; getSliceSpacing needs two images from one group.
     */
    private static final int GROUP_SIZE = 2;

    /**
     * A placeholder numbered 0, shown in the combo box when the session has no volumes;
     * getTargetVolume turns it into null.
     */
    private static final Volume NO_VOLUME = new Volume(0) {

        @Override
        public String toString() {
            return Messages.getString("VolumeToolControlPanel.NoVolume.Label");
        }
    };

    private final ControlPanelModel model = new ControlPanelModel(this);
    private final JComponent panel;
    private final ImageView view;
    private final ImageGridGrouping grouping;
    /**
     * While false, MarkupSelectedEvents are dropped in handleEvent; refreshTask sets it back to
     * true.
     */
    boolean eventsEnabled = true;

    /**
     * Queued on the Swing event thread by deferRefresh, so selection events are re-enabled and the
     * volume list reloaded only after the current event has finished.
     */
    private final Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            VolumeToolControlPanel.this.eventsEnabled = true;
            VolumeToolControlPanel.this.refreshVolumes();
        }
    };

    /**
     * The view must be assigned before updateView runs, and the Action listener is added last, so
     * setting the starting action here does not call syncVolumes.
     */
    public VolumeToolControlPanel(ImageView view, VolumeToolControlPanel previous) {
        this.view = view;
        updateView();
        model.setProperty(model.Action, readAction(previous));
        // The first session volume becomes current; with none this is null, and refreshVolumes
        // then swaps in the placeholder.
        setCurrentVolume(findFirstVolume());
        refreshVolumes();
        panel = buildControls();

        ResolutionManager.manageFontSize(panel);
        MarkupPanelRegistry.registerComponent(panel);
        grouping = ImageGridGroups.createGrouping(this.view.getDataset(), GROUP_SIZE);

        model.addPropertyChangeListener(model.Action, new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                syncVolumes();
            }
        });
    }

    /**
     * A missing earlier panel or an unset action both give NEW.
     */
    private static VolumeAction readAction(VolumeToolControlPanel panel) {
        if (panel == null) {
            return VolumeAction.NEW;
        }
        VolumeAction action = (VolumeAction)panel.model.getProperty(panel.model.Action);

        if (action == null) {
            return VolumeAction.NEW;
        }
        return action;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void handleEvent(EventObject event) {
        // Image changes are handled even while selection events are disabled.
        if (event instanceof ImageChangedEvent) {
            updateView();
        } else if (eventsEnabled && (event instanceof MarkupSelectedEvent)) {
            handleVolumeEvent((MarkupSelectedEvent)event);
        }
    }

    private void refreshVolumes() {
        List volumes = getVolumes();

        // An empty list gets the placeholder as its only entry, and the placeholder becomes
        // current, so the combo box always has an item to show.
        if (volumes.isEmpty()) {
            volumes.add(NO_VOLUME);
            setCurrentVolume(NO_VOLUME);
        }

        model.setProperty(model.AllVolumes, volumes);
    }

    private void deferRefresh() {
        eventsEnabled = false;
        SwingUtilities.invokeLater(refreshTask);
    }

    /**
     * Ignored items return before any refresh; a null item refreshes the list but keeps the
     * current volume; any other non-outline item clears it.
     */
    private void handleVolumeEvent(MarkupSelectedEvent event) {
        MarkupItem item = event.getItem();
        boolean isCreateNew = event.isCreated();

        if (item instanceof IgnoredMarkupItem) {
            return;
        }

        refreshVolumes();

        if (item == null) {
            return;
        }

        if (item instanceof VolumeOutlineMarkupItem) {
            setCurrentVolume(((VolumeOutlineMarkupItem)item).getVolume());

            // Once an outline is created in NEW mode the action becomes ADD, so the next outline
            // extends the same volume; the Action listener then runs syncVolumes.
            if (isCreateNewVolume() && isCreateNew) {
                model.setProperty(model.Action, VolumeAction.ADD);
            }
        } else {
            setCurrentVolume((Volume)null);
        }
    }

    private void setCurrentVolume(Volume value) {
        // Through the model's setProperty this also copies the value into GuiCurrentVolume, so the
        // combo box follows.
        model.setProperty(model.CurrentVolume, value);
        applyVolume(value);
    }

    private void applyVolume(final Volume value) {
        Closure closure = new Closure() {

            @Override
            public void execute(Object input) {
                Volume volume = (Volume)input;

                // Compared by identity, so only the chosen Volume object is marked; with a null
                // value every volume is cleared.
                if (volume == value) {
                    volume.setHighlighted(true);
                    volume.setCurrent(true);
                } else {
                    volume.setHighlighted(false);
                    volume.setCurrent(false);
                }
            }
        };
        CollectionUtils.forAllDo(getVolumes(), closure);
    }

    /**
     * Selects the current volume's outline if the view has one, repaints, and disables selection
     * events until the deferred refresh runs.
     */
    final void updateView() {
        MarkupManager man = view.getMarkupManager();
        Volume displayedVolume = (Volume)model.getProperty(model.CurrentVolume);
        MarkupItem volumeItem = findMarkupFor(displayedVolume);

        if (volumeItem != null) {
            man.select(volumeItem);
        }

        eventsEnabled = volumeItem == null;
        view.repaint();
        deferRefresh();
    }

    private List getVolumes() {
        Predicate predicate = new Predicate() {

            @Override
            public boolean evaluate(Object object) {
                return object instanceof Volume;
            }
        };
        // Only Volume instances are kept from the session's volume manager.
        return CollectionUtilities.filter(view.getSession().getVolumeManager().getVolumes(), predicate);
    }

    /**
     * Highlights every volume in subtract mode and clears every highlight in any other mode,
     * overriding the highlight applyVolume gave the current volume.
     */
    final void syncVolumes() {
        CollectionUtils.forAllDo(getVolumes(), new Closure() {

            @Override
            public void execute(Object input) {
                Volume volume = (Volume)input;
                volume.setHighlighted(model.isSubstraction());
            }
        });
    }

    /**
     * Returns the first element of getVolumes, or null when it is empty.
     */
    private Volume findFirstVolume() {
        Predicate predicate = new Predicate() {

            @Override
            public boolean evaluate(Object object) {
                return object instanceof Volume;
            }
        };
        return (Volume)CollectionUtils.find(getVolumes(), predicate);
    }

    /**
     * Returns the first outline item whose volume is the same object as the given one, or null
     * when none matches.
     */
    private MarkupItem findMarkupFor(Volume volume) {
        MarkupManager man = view.getMarkupManager();

        for (MarkupItem item : man.getItems()) {
            if (!(item instanceof VolumeOutlineMarkupItem)) {
                continue;
            }
            VolumeOutlineMarkupItem other = (VolumeOutlineMarkupItem)item;

            if (other.getVolume() == volume) {
                return item;
            }
        }

        return null;
    }

    public boolean isVolumeAvailable() {
        return view.getDataset().isVolumetric();
    }

    /**
     * Returns null unless the current image is in a group of at least two. Example: origins
     * (0,0,0) and (0,0,2.5) with normal (0,0,1) give diff (0,0,2.5), dot product 2.5 and spacing
     * 2.5; the absolute value makes the order of the two images irrelevant.
     */
    public Double getSliceSpacing() {
        ImageId imageId = view.getImageId();
        List imageGroup = grouping.getGroupContaining(imageId);

        if (imageGroup.size() < GROUP_SIZE || imageGroup.contains(imageId) == false) {
            return null;
        }

        ImageDataset images = view.getDataset();
        ImageParameters image0 = images.getImageParameters((ImageId)imageGroup.get(0));
        ImageParameters image1 = images.getImageParameters((ImageId)imageGroup.get(1));

        Coordinate4D normal = image0.getNormalVector();
        Coordinate4D origin0 = image0.getImageOriginWorld();
        Coordinate4D origin1 = image1.getImageOriginWorld();
        Coordinate4D diff = origin1.minus(origin0);

        return new Double(Math.abs(diff.spatialDotProduct(normal)));
    }

    public Volume getTargetVolume() {
        // In NEW mode a fresh Volume numbered one above the highest existing number is created on
        // every call.
        if (isCreateNewVolume()) {
            return new Volume(getNextVolumeNumber());
        }

        Volume currentVolume = (Volume)model.getProperty(model.CurrentVolume);

        // The placeholder is turned into null; a null current volume is returned as null too.
        if (currentVolume == NO_VOLUME) {
            return null;
        }
        return currentVolume;
    }

    private int getNextVolumeNumber() {
        // A one-element array lets the anonymous closure update the running maximum. Example:
        // numbers 1, 4 and 2 give 5; no volumes gives 1.
        final int[] maxValue = new int[] {0};

        Closure closure = new Closure() {

            @Override
            public void execute(Object input) {
                Volume volume = (Volume)input;
                int number = volume.getNumber();

                if (number > maxValue[0]) {
                    maxValue[0] = number;
                }
            }
        };
        CollectionUtils.forAllDo(getVolumes(), closure);
        return maxValue[0] + 1;
    }

    /**
     * Returns the outline item in the display's markup manager whose volume is the current volume
     * by identity, or null when there is none.
     */
    public MarkupItem findMarkupForCurrentVolume() {
        final Object currentVolume = model.getProperty(model.CurrentVolume);

        Predicate predicate = new Predicate() {

            @Override
            public boolean evaluate(Object object) {
                return object instanceof VolumeOutlineMarkupItem
                        && ((VolumeOutlineMarkupItem)object).getVolume() == currentVolume;
            }
        };
        Collection markups = view.getDisplay().getMarkupManager().getItems();
        return (MarkupItem)CollectionUtils.find(markups, predicate);
    }

    public boolean isCreateNewVolume() {
        return model.createNewVolume();
    }

    /**
     * True in NEW mode, or in ADD mode while the current volume has no outline yet.
     */
    public boolean isCreatingVolume() {
        return isCreateNewVolume() || (model.isAddition() && findMarkupForCurrentVolume() == null);
    }

    public boolean isSubtracting() {
        return model.isSubstraction();
    }

    public boolean isMoving() {
        return model.isMove();
    }

    private JComponent buildControls() {
        DataModelComponentFactory factory = new DataModelComponentFactory();

        // The box shows the AllVolumes list and writes the pick to GuiCurrentVolume; its width is
        // fixed at 100 while the preferred height is kept.
        JComboBox volumeBox = factory.createComboBox(model, model.GuiCurrentVolume, model, model.AllVolumes);
        Dimension size = volumeBox.getPreferredSize();
        size.width = 100;
        volumeBox.setPreferredSize(size);

        JRadioButton newButton = factory.createRadioButton(model, model.Action, model.NEW_VOLUME_LABEL,
                VolumeAction.NEW);
        JRadioButton addButton = factory.createRadioButton(model, model.Action, model.ADD_LABEL,
                VolumeAction.ADD);
        JRadioButton substractButton = factory.createRadioButton(model, model.Action, model.SUBTRACT_LABEL,
                VolumeAction.SUBTRACT);
        JRadioButton moveButton = factory.createRadioButton(model, model.Action, model.MOVE_LABEL,
                VolumeAction.MOVE);

        // The group keeps only one of the four action buttons selected at a time.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(newButton);
        buttonGroup.add(addButton);
        buttonGroup.add(substractButton);
        buttonGroup.add(moveButton);

        JPanel volumePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        volumePanel.add(newButton);
        volumePanel.add(addButton);
        volumePanel.add(substractButton);
        volumePanel.add(moveButton);
        volumePanel.add(volumeBox);

        return volumePanel;
    }

    public static MarkupToolFactory createFactory() {
        return new MarkupToolFactory() {

            @Override
            public VolumeToolControlPanel create(ImageView view, MarkupPanel previous) {
                // A previous panel of any other type is ignored and the new panel starts with NEW.
                if (previous instanceof VolumeToolControlPanel) {
                    return new VolumeToolControlPanel(view, (VolumeToolControlPanel)previous);
                }
                return new VolumeToolControlPanel(view, null);
            }
        };
    }

    /**
     * What the volume tool does with the next outline drawn: start a new volume, add to or subtract
     * from the current one, or move outlines.
     */
    enum VolumeAction {
        NEW,
        ADD,
        SUBTRACT,
        MOVE
    }

    static class ControlPanelModel extends MapDataModel {

        final String MOVE_LABEL = Messages.getString("VolumeToolControlPanel.Move.Label");
        final String NEW_VOLUME_LABEL = Messages.getString("VolumeToolControlPanel.NewVolume.Label");
        final String ADD_LABEL = Messages.getString("VolumeToolControlPanel.Add.Label");
        final String SUBTRACT_LABEL = Messages.getString("VolumeToolControlPanel.Substract.Label");

        final ModelProperty AllVolumes = new ModelProperty(List.class, "volumes",
                Messages.getString("VolumeToolControlPanel.Volumes.Label"));

        final ModelProperty CurrentVolume = new ModelProperty(Volume.class, "current volume",
                Messages.getString("VolumeToolControlPanel.CurrentVolume.Label"));

        /**
         * The combo box's copy of the current volume; setting it updates CurrentVolume and calls
         * updateView, while setting CurrentVolume only copies the value back here.
         */
        final ModelProperty GuiCurrentVolume = new ModelProperty(Volume.class, "GUI current volume",
                Messages.getString("VolumeToolControlPanel.GuiCurrentVolum.Label"));

        final ModelProperty Action = new ModelProperty(VolumeAction.class, "action",
                Messages.getString("VolumeToolControlPanel.Action.Label"));

        private final ModelProperty[] PROPERTIES = new ModelProperty[] {AllVolumes, CurrentVolume, GuiCurrentVolume, Action};

        /**
         * Back-reference used by setProperty to call updateView when the combo box changes the
         * volume.
         */
        final VolumeToolControlPanel volumePanel;

        /**
         * Holds listeners keyed by property name, used by addPropertyChangeListener and
         * setProperty.
         */
        private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

        ControlPanelModel(VolumeToolControlPanel volumeToolControlPanel) {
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
            // The old value is read before the write so the change event can carry it.
            Object oldValue = getProperty(property);
            super.setProperty(property, newValue);

            if (property == GuiCurrentVolume) {
                // The mirror copy goes through super.setProperty, so this override is not
                // re-entered and no event fires for the mirrored property.
                super.setProperty(CurrentVolume, newValue);
                volumePanel.updateView();
            } else if (property == CurrentVolume) {
                super.setProperty(GuiCurrentVolume, newValue);
            }
            // Fires only for the property that was passed in; PropertyChangeSupport skips the
            // event when old and new values are equal and not null.
            changeSupport.firePropertyChange(property.getName(), oldValue, newValue);
        }

        final boolean createNewVolume() {
            // An unset action makes this and the three queries below return false.
            return VolumeAction.NEW == getProperty(Action);
        }

        final boolean isAddition() {
            return VolumeAction.ADD == getProperty(Action);
        }

        final boolean isSubstraction() {
            return VolumeAction.SUBTRACT == getProperty(Action);
        }

        final boolean isMove() {
            return VolumeAction.MOVE == getProperty(Action);
        }
    }

}
