package Viewer.Markup;

/**
 * TODO
 */
public class MarkupFeature {
}
