package Viewer.Gui.Mainframe;

/**
 * Gives the title of a viewing window shown for a source (e.g. a series).
 */
@FunctionalInterface
public interface TitleProvider {

    String getTitle(Object source);
}
