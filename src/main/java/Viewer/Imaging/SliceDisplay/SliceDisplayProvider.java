package Viewer.Imaging.SliceDisplay;

import java.util.Map;

/**
 * Adds content (for example CAD marks) to the slices of a display. Each provider is given a map
 * in which it keeps its state for one display.
 */
public interface SliceDisplayProvider {
    void setContextMap(Map<Object, Object> contextMap);
}
