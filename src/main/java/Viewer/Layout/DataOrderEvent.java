package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * The order shown by a frame's layout changed: opened, closed, reordered or updated.
 */
public class DataOrderEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public static final int OPENED = 1;
    public static final int CLOSED = 2;
    public static final int REORDERED = 3;
    public static final int UPDATED = 4;

    private final transient OrderId mOrder;
    private final int mEventType;

    public DataOrderEvent(ViewingFrame frame, OrderId order, int eventType) {
        super(frame);
        mOrder = order;
        mEventType = eventType;
    }

    public ViewingFrame getFrame() {
        return (ViewingFrame) getSource();
    }

    /** The order; null when the frame shows none. */
    public OrderId getOrder() {
        return mOrder;
    }

    public int getEventType() {
        return mEventType;
    }

    @Override
    public String toString() {
        return "DataOrderEvent[type " + mEventType + ", " + mOrder + "]";
    }
}
