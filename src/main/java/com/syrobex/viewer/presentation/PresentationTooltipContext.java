package com.syrobex.viewer.presentation;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Window;

/**
 * What the presentation warnings need: where errors are listed, the frame and the dialog owner.
 */
class PresentationTooltipContext {

    final PresentationErrorList errorList;
    final ViewingFrame viewingFrame;
    final Window owner;

    PresentationTooltipContext(PresentationErrorList errorList, ViewingFrame viewingFrame, Window owner) {
        this.errorList = errorList;
        this.viewingFrame = viewingFrame;
        this.owner = owner;
    }
}
