package Viewer.Markup;

/**
 * TODO
 */
public interface MarkupPanel {
}
