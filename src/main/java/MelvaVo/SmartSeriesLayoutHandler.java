package MelvaVo;

import Viewer.Gui.Mainframe.Mainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Dimension2D;

/**
 * Applies a series layout preset, choosing the grid's orientation from the shape of the current
 * event's cell rather than of the whole viewing area.
 */
public class SmartSeriesLayoutHandler extends ActionHandlerBase {

    public static final String PRESET_1 = "SMART_SERIES_LAYOUT_PRESET_1";
    public static final String PRESET_2 = "SMART_SERIES_LAYOUT_PRESET_2";
    public static final String PRESET_3 = "SMART_SERIES_LAYOUT_PRESET_3";
    public static final String PRESET_4 = "SMART_SERIES_LAYOUT_PRESET_4";
    public static final String PRESET_5 = "SMART_SERIES_LAYOUT_PRESET_5";
    public static final String PRESET_6 = "SMART_SERIES_LAYOUT_PRESET_6";
    public static final String PRESET_7 = "SMART_SERIES_LAYOUT_PRESET_7";
    public static final String PRESET_8 = "SMART_SERIES_LAYOUT_PRESET_8";
    public static final String PRESET_9 = "SMART_SERIES_LAYOUT_PRESET_9";

    private static final ImmutableList<String> PRESET_KEYS = ImmutableList.of(PRESET_1, PRESET_2, PRESET_3, PRESET_4, PRESET_5,
            PRESET_6, PRESET_7, PRESET_8, PRESET_9);

    private final ViewingFrame mainframe;

    public SmartSeriesLayoutHandler(Mainframe mainframe) {
        Preconditions.checkArgument(mainframe instanceof ViewingFrame);
        this.mainframe = (ViewingFrame) mainframe;
    }

    @Override
    public void executeAction(ActionEvent event) {
        ViewingArea viewingArea = mainframe.getViewingArea();
        if (viewingArea == null) {
            return;
        }

        int gridIndex = viewingArea.getLayoutController().presetFor(viewingArea.getCurrentPane());
        Grid grid = viewingArea.getLayoutController().getGridHolder().get();
        // Example: a 1600x900 area whose cell scale is 0.5 wide by 1 high gives an 800x900 cell,
        // which counts as portrait.
        Dimension insetSize = computeViewportSize(viewingArea.getComponent().getSize(), grid, gridIndex);

        // Resolve the requested layout in terms of the specific Grid applicable to the current cell's orientation.
        Grid result = gridForPreset(PRESET_KEYS.indexOf(event.getActionCommand()), isLandscape(insetSize));
        if (result == null) {
            return;
        }
        DebugUtilities.printTrace("Set SeriesView layout grid to [" + result + "]");
        mainframe.getLayoutController().getGridController().setGrid(viewingArea.getCurrentPane(), result);
    }

    private static boolean isLandscape(Dimension size) {
        // A zero or negative dimension counts as landscape, which also avoids dividing by zero; a
        // square also counts as landscape.
        return (size.height > 0 && size.width > 0) ? (size.getWidth() / size.getHeight() >= 1.0) : true;
    }

    private static Dimension computeViewportSize(Dimension overallSize, Grid grid, int gridIndex) {
        Dimension result = new Dimension();
        // A negative index returns a 0x0 size, which isLandscape then treats as landscape.
        if (gridIndex < 0) {
            return result;
        }

        Dimension2D proportion = GridUtils.cellScale(grid, gridIndex);
        result.setSize(overallSize.getWidth() * proportion.getWidth(), overallSize.getHeight() * proportion.getHeight());
        return result;
    }

    /**
     * Maps a layout preset requested by the viewer user to the smart grid that is configured in such a way so as to produce a best fit for the current viewing area.
     * @param command The index of the layout preset requested by the viewer user
     * @param isLandscape TRUE if the area where the grid is to be mapped is at least as wide as it is high, or has no size. Otherwise FALSE.
     * @return A specific Grid which can be used to configure the Intele Viewer series layout such that it best fits the current viewing area, or null if the preset is not mapped.
     */
    private static Grid gridForPreset(int command, boolean isLandscape) {
        // Cases follow PRESET_KEYS order; indexOf gives -1 for an unknown command, which lands in
        // default and returns null. Oriented presets swap the two Grid arguments, e.g. preset 9
        // gives Grid(3, 6) for landscape and Grid(6, 3) for portrait, 18 cells either way.
        switch (command) {
            case 0: // preset 1
                return new Grid(1, 1);
            case 1: // preset 2
                return isLandscape ? new Grid(1, 2) : new Grid(2, 1);
            case 2: // preset 3
                return isLandscape ? new Grid(1, 3) : new Grid(3, 1);
            case 3: // preset 4
                return new Grid(2, 2);
            case 4: // preset 5
                return isLandscape ? new Grid(2, 3) : new Grid(3, 2);
            case 5: // preset 6
                return new Grid(3, 3);
            case 6: // preset 7
                return isLandscape ? new Grid(3, 4) : new Grid(4, 3);
            case 7: // preset 8
                return new Grid(4, 4);
            case 8: // preset 9
                return isLandscape ? new Grid(3, 6) : new Grid(6, 3);
            default: { // unexpected value
                DebugUtilities.printWarning("Series layout preset key[" + command + "] is not mapped to any grid.");
            }
        }
        return null;
    }

    public static ImmutableList<String> getPresetKeys() {
        return PRESET_KEYS;
    }
}
