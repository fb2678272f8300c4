/*
 * Keeps a display's tools in two places, per image id and shared by all images, and marks hidden
 * and selected tools in separate lists of the same objects. Every method that touches these lists
 * locks the instance, and the getters return new lists, so callers can iterate while others add or
 * remove. Removing a tool also clears its hidden and selected marks, and copy duplicates all four
 * containers.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The measurement tools of a display, by image, and which of them are selected. Hidden tools are
 * kept but only listed when asked for.
 */
public class MeasurementToolState {
    /**
     * Insertion-ordered, so getTools lists images in the order their first tool was added.
     */
    private final Map<ImageId, List<MeasurementTool>> tools = new LinkedHashMap<ImageId, List<MeasurementTool>>();
    /** Tools shown on every image of the display. */
    private final List<MeasurementTool> shared = new ArrayList<MeasurementTool>();
    /**
     * Tools listed here are left out of getTools, and out of getOverlays unless hidden ones are
     * asked for.
     */
    private final List<MeasurementTool> hidden = new ArrayList<MeasurementTool>();
    private final List<MeasurementTool> selected = new ArrayList<MeasurementTool>();

    public synchronized void add(ImageId imageId, MeasurementTool tool) {
        tools.computeIfAbsent(imageId, id -> new ArrayList<MeasurementTool>()).add(tool);
    }

    /** Adds a tool shown on every image of the display. */
    public synchronized void add(MeasurementTool tool) {
        shared.add(tool);
    }

    public synchronized boolean remove(ImageId imageId, MeasurementTool tool) {
        // A shared tool is found before the image is looked at, so imageId is ignored for it.
        if (shared.remove(tool)) {
            selected.remove(tool);
            hidden.remove(tool);
            return true;
        }
        List<MeasurementTool> list = tools.get(imageId);
        // The marks are cleared even when the tool is in neither list, and the result is then
        // false.
        selected.remove(tool);
        hidden.remove(tool);
        return list != null && list.remove(tool);
    }

    public synchronized void setHidden(MeasurementTool tool, boolean hide) {
        // Removing first keeps each tool in the list at most once; selecting it again moves it to
        // the end.
        hidden.remove(tool);
        if (hide) {
            hidden.add(tool);
        }
    }

    public synchronized void setSelected(MeasurementTool tool, boolean select) {
        selected.remove(tool);
        if (select) {
            selected.add(tool);
        }
    }

    /** The visible tools on the image. */
    public List<MeasurementTool> getOverlays(ImageId imageId) {
        return getOverlays(imageId, false);
    }

    public synchronized List<MeasurementTool> getOverlays(ImageId imageId, boolean includeHidden) {
        List<MeasurementTool> result = new ArrayList<MeasurementTool>();
        // Shared tools come first, then the image's own tools, each in insertion order.
        List<MeasurementTool> list = new ArrayList<MeasurementTool>(shared);
        if (tools.get(imageId) != null) {
            list.addAll(tools.get(imageId));
        }
        for (MeasurementTool tool : list) {
            if (includeHidden || !hidden.contains(tool)) {
                result.add(tool);
            }
        }
        return result;
    }

    /** Every visible tool of every image. */
    public synchronized List<MeasurementTool> getTools() {
        List<MeasurementTool> result = new ArrayList<MeasurementTool>();
        for (MeasurementTool tool : shared) {
            if (!hidden.contains(tool)) {
                result.add(tool);
            }
        }
        for (List<MeasurementTool> list : tools.values()) {
            for (MeasurementTool tool : list) {
                if (!hidden.contains(tool)) {
                    result.add(tool);
                }
            }
        }
        return result;
    }

    public synchronized List<MeasurementTool> getSelected() {
        return new ArrayList<MeasurementTool>(selected);
    }

    public synchronized MeasurementToolState copy() {
        MeasurementToolState copy = new MeasurementToolState();
        // Each per-image list is copied, so adding or removing on one state leaves the other
        // alone; the tool objects in both are the same.
        for (Map.Entry<ImageId, List<MeasurementTool>> e : tools.entrySet()) {
            copy.tools.put(e.getKey(), new ArrayList<MeasurementTool>(e.getValue()));
        }
        copy.shared.addAll(shared);
        copy.hidden.addAll(hidden);
        copy.selected.addAll(selected);
        return copy;
    }
}
