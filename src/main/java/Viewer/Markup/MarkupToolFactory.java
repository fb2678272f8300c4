package Viewer.Markup;

/**
 * TODO
 */
public interface MarkupToolFactory {
}
