package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.LayoutProtocol;

/**
 * Edits the protocol a frame shows and refreshes its views; may be made read-only.
 */
public interface SequenceProtocolEditor {

    LayoutProtocol getProtocol();

    void setProtocol(LayoutProtocol protocol);

    void updateAndRefreshStepViews();

    void refreshSequenceProtocolViews();

    void setReadOnly(boolean readOnly);

    boolean isReadOnly();
}
