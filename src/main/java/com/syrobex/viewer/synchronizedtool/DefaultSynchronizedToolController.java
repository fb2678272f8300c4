/*
 * Gives a viewing frame a fixed list of five extenders (zoom, pan, invert, window/level and
 * stack), each built around that frame once, at construction.
 */
package com.syrobex.viewer.synchronizedtool;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds the linked zoom, pan, invert, window/level and stack extenders of a viewing frame.
 */
class DefaultSynchronizedToolController implements SynchronizedToolController {

    private final List<SynchronizedToolExtender<?>> extenders;

    DefaultSynchronizedToolController(ViewingFrame frame) {
        // The list is unmodifiable and built only once, so every call to
        // getSynchronizedToolExtenders returns the same instances in this order.
        extenders = Collections.unmodifiableList(Arrays.<SynchronizedToolExtender<?>>asList(
                new SynchronizedZoomExtender(frame),
                new PanSynchronizedExtender(frame),
                new InvertSynchronizedExtender(frame),
                new SynchronizedWindowLevelExtender(frame),
                new SynchronizedStackExtender(frame)));
    }

    @Override
    public List<SynchronizedToolExtender<?>> getSynchronizedToolExtenders() {
        return extenders;
    }
}
