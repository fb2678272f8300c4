package Viewer.Handler;

import MelvaVo.HandlerComponent;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * A named handler of a viewing window that may show a component in it and be switched on and off.
 */
public abstract class ViewerHandler {

    protected final ViewingFrame viewingFrame;
    private final String name;

    protected ViewerHandler(ViewingFrame viewingFrame, String name) {
        this.viewingFrame = viewingFrame;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ViewingFrame getViewingFrame() {
        return viewingFrame;
    }

    /** The component shown for the handler, or null for none. */
    public abstract HandlerComponent getComponent();

    public abstract void setActive(boolean active);
}
