package com.syrobex.viewer.integration;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * The extender of a viewing window for a RIS integration: holds the integration's settings and its
 * "view order" action, which subclasses put in menus and tool bars.
 */
public class RisFrameExtender extends FrameExtender {
    private final PreferenceFeatureState settings;
    private final Action viewAction;
    private ViewingFrame frame;

    public RisFrameExtender(ViewerSession session, PreferenceFeatureState settings, Action viewAction) {
        super(session);
        this.settings = settings;
        this.viewAction = viewAction;
    }

    public PreferenceFeatureState getSettings() {
        return settings;
    }

    public Action getViewAction() {
        return viewAction;
    }

    /** The window the extender belongs to, once attached. */
    public ViewingFrame getFrame() {
        return frame;
    }

    protected void attachToFrame(ViewingFrame frame) {
        this.frame = frame;
    }

    protected JMenuItem createMenuItem(Action action) {
        return new JMenuItem(action);
    }

    protected JButton createButton(Action action) {
        JButton button = new JButton(action);
        if (action.getValue(Action.SMALL_ICON) != null) {
            button.setHideActionText(true);
        }
        return button;
    }
}
