package Viewer.Util;

/**
 * Supplies a value on demand, and tells whether one is available.
 */
public interface ValueProvider {

    boolean isValueAvailable();

    Object getValue();
}
