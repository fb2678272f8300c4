package DataStructures;

/**
 * An enumeration constant with a short label.
 */
public interface LabeledEnum {

    String getShortLabel();
}
