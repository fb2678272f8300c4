package Viewer.Markup;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Makes a tool's control panel for a view, carrying settings over from the panel shown before.
 */
public interface MarkupToolFactory {
    MarkupPanel create(ImageView view, MarkupPanel previousPanel);
}
