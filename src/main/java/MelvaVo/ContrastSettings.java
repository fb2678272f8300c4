/*
 * An immutable value holding window width and center as nullable Doubles, with equality and hash
 * over both fields.
 */
package MelvaVo;

import java.util.Objects;

/** The contrast (window width and center) of the image shown, as told to an integrated program. */
public class ContrastSettings {
    private final Double windowWidth;
    private final Double windowCenter;

    public ContrastSettings(Double windowWidth, Double windowCenter) {
        this.windowWidth = windowWidth;
        this.windowCenter = windowCenter;
    }

    public Double getWindowWidth() {
        return windowWidth;
    }

    public Double getWindowCenter() {
        return windowCenter;
    }

    @Override
    public boolean equals(Object o) {
        // The classes must match exactly, so a ContrastUpdate never equals a ContrastSettings with
        // the same values.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ContrastSettings other = (ContrastSettings) o;
        // Two nulls are equal. Double.equals treats 0.0 and -0.0 as different and NaN as equal to
        // NaN.
        return Objects.equals(windowWidth, other.windowWidth) && Objects.equals(windowCenter, other.windowCenter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(windowWidth, windowCenter);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[width=" + windowWidth + ", center=" + windowCenter + "]";
    }
}
