package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which slices of a display are selected, and the selection's anchor location.
 */
public class SliceSelection {
    private final SliceDisplayState display;
    private final Set<SliceLocation> selected = new LinkedHashSet<SliceLocation>();
    private SliceLocation location = new SliceLocation(0);

    SliceSelection(SliceDisplayState display) {
        this.display = display;
    }

    public synchronized SliceLocation getLocation() {
        return location;
    }

    /** Moves the anchor to the location, making it the only selected slice. */
    public synchronized void setLocation(SliceLocation newLocation) {
        location = newLocation;
        selected.clear();
        selected.add(newLocation);
    }

    public synchronized void add(SliceLocation added) {
        selected.add(added);
    }

    /** The location showing the image, or null when the display does not show it. */
    public SliceLocation getLocation(ImageId imageId) {
        List<ImageId> ids = display.getLocations().getList();
        int index = ids.indexOf(imageId);
        return index < 0 ? null : new SliceLocation(index);
    }

    /** True when the image's slice is selected; with nothing selected every shown image counts. */
    public synchronized boolean isSelected(ImageId imageId) {
        SliceLocation at = getLocation(imageId);
        return at != null && (selected.isEmpty() || selected.contains(at));
    }

    synchronized SliceSelection copyFor(SliceDisplayState other) {
        SliceSelection copy = new SliceSelection(other);
        copy.location = location;
        copy.selected.addAll(selected);
        return copy;
    }
}
