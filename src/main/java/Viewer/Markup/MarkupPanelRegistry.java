package Viewer.Markup;

/**
 * TODO
 */
public class MarkupPanelRegistry {
}
