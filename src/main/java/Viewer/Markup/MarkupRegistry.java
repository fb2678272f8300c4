package Viewer.Markup;

/**
 * TODO
 */
public class MarkupRegistry {
}
