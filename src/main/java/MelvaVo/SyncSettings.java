package MelvaVo;

/**
 * Which linked tools are on for one modality in a session: when on, a change made in one view
 * (stack position, window/level, zoom, pan, invert) is replayed on the linked views.
 */
public class SyncSettings {
    private boolean stackSynchronized;
    private boolean windowLevelSynchronized;
    private boolean zoomSynchronized;
    private boolean panSynchronized;
    private boolean invertSynchronized;

    public synchronized boolean isStackSynchronized() {
        return stackSynchronized;
    }

    public synchronized void setStackSynchronized(boolean enabled) {
        stackSynchronized = enabled;
    }

    public synchronized boolean isWindowLevelSynchronized() {
        return windowLevelSynchronized;
    }

    public synchronized void setWindowLevelSynchronized(boolean enabled) {
        windowLevelSynchronized = enabled;
    }

    public synchronized boolean isZoomSynchronized() {
        return zoomSynchronized;
    }

    public synchronized void setZoomSynchronized(boolean enabled) {
        zoomSynchronized = enabled;
    }

    public synchronized boolean isPanSynchronized() {
        return panSynchronized;
    }

    public synchronized void setPanSynchronized(boolean enabled) {
        panSynchronized = enabled;
    }

    public synchronized boolean isInvertSynchronized() {
        return invertSynchronized;
    }

    public synchronized void setInvertSynchronized(boolean enabled) {
        invertSynchronized = enabled;
    }
}
