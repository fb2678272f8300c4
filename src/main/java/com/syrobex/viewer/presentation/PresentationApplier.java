package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Extra work done on a view whenever a study presentation is applied to it or removed from it.
 */
public interface PresentationApplier {

    void apply(SeriesView view) throws Exception;

    void unapply(SeriesView view) throws Exception;
}
