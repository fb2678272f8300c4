/*
 * Turns one of nine preset action commands into an image grid for the current pane. The command's
 * index in PRESET_KEYS picks a cell count from PRESET_CELL_COUNTS. ImageLayouts.forCellCount
 * shapes that count using the current view's size, and the result is applied through the grid
 * controller with false, as for image layouts.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.Mainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Layout.Grid;
import Viewer.Layout.ImageGridSize;
import Viewer.Layout.ImageLayouts;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;

public class SmartImageLayoutHandler extends ActionHandlerBase {

    public static final String PRESET_1 = "SMART_IMAGE_LAYOUT_PRESET_1";
    public static final String PRESET_2 = "SMART_IMAGE_LAYOUT_PRESET_2";
    public static final String PRESET_3 = "SMART_IMAGE_LAYOUT_PRESET_3";
    public static final String PRESET_4 = "SMART_IMAGE_LAYOUT_PRESET_4";
    public static final String PRESET_5 = "SMART_IMAGE_LAYOUT_PRESET_5";
    public static final String PRESET_6 = "SMART_IMAGE_LAYOUT_PRESET_6";
    public static final String PRESET_7 = "SMART_IMAGE_LAYOUT_PRESET_7";
    public static final String PRESET_8 = "SMART_IMAGE_LAYOUT_PRESET_8";
    public static final String PRESET_9 = "SMART_IMAGE_LAYOUT_PRESET_9";

    /**
     * The order here must match PRESET_CELL_COUNTS, since lookups go by index.
     */
    private static final ImmutableList<String> PRESET_KEYS = ImmutableList.of(PRESET_1, PRESET_2, PRESET_3, PRESET_4, PRESET_5,
            PRESET_6, PRESET_7, PRESET_8, PRESET_9);

    /**
     * Indexed in parallel with PRESET_KEYS; for example, PRESET_5 at index 4 maps to 6 cells.
     */
    private static final int[] PRESET_CELL_COUNTS = {1, 2, 3, 4, 6, 9, 12, 16, 18};

    private final ViewingFrame mainframe;

    public SmartImageLayoutHandler(Mainframe mainframe) {
        Preconditions.checkArgument(mainframe instanceof ViewingFrame);
        this.mainframe = (ViewingFrame) mainframe;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // The action does nothing when no pane is current.
        SeriesView currentEvent = getMainframe().getViewingArea().getCurrentPane();
        if (currentEvent == null) {
            return;
        }

        // For example, SMART_IMAGE_LAYOUT_PRESET_7 has index 6 and gives 12 cells; a command
        // missing from the list gives index -1, and gridCellsForPreset rejects it.
        ImageGridSize gridSize = ImageLayouts.forCellCount(gridCellsForPreset(getPresetKeys().indexOf(event.getActionCommand())),
                ImageLayouts.viewOf(currentEvent).getSize());
        getMainframe().getLayoutController().getGridController().setGrid(currentEvent, new Grid(gridSize), false);
    }

    private static int gridCellsForPreset(int preset) {
        // Indexes outside 0 to 8 throw an IllegalArgumentException rather than an
        // ArrayIndexOutOfBoundsException.
        Preconditions.checkArgument(preset >= 0 && preset < PRESET_CELL_COUNTS.length);

        return PRESET_CELL_COUNTS[preset];
    }

    public ViewingFrame getMainframe() {
        return this.mainframe;
    }

    /**
     * The list is immutable, so callers cannot change the order the presets are mapped in.
     */
    public static ImmutableList<String> getPresetKeys() {
        return PRESET_KEYS;
    }
}
