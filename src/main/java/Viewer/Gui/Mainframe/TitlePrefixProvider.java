package Viewer.Gui.Mainframe;

/**
 * Gives the prefix of a viewing window's title, from whether the window is de-identified.
 */
@FunctionalInterface
public interface TitlePrefixProvider {

    String apply(boolean deIdentified);
}
