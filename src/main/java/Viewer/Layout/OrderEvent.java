/*
 * Carries which frame opened or closed which order, with the frame as event source; listeners
 * branch on isClosed, as OrderLoadListener does to skip closings.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * A frame made an order current or closed it.
 */
public class OrderEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so serialization drops the order ID and a deserialized event returns null here.
     */
    private final transient OrderId mOrder;
    private final boolean mClosed;

    public OrderEvent(ViewingFrame frame, OrderId order, boolean closed) {
        super(frame);
        mOrder = order;
        mClosed = closed;
    }

    public ViewingFrame getFrame() {
        return (ViewingFrame) getSource();
    }

    public OrderId getOrder() {
        return mOrder;
    }

    public boolean isClosed() {
        return mClosed;
    }
}
