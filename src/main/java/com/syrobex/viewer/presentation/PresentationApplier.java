package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.ViewingAreaEvent;

/**
 * Extra work done on a view whenever a study presentation is applied to it or removed from it.
 */
public interface PresentationApplier {

    void apply(ViewingAreaEvent view) throws Exception;

    void unapply(ViewingAreaEvent view) throws Exception;
}
