/*
 * Holds a non-null order ID and compares by it alone, so equal orders give equal LayoutOrder
 * instances, usable as set members or map keys.
 */
package Viewer.Layout;

import com.syrobex.worklist.integration.OrderId;

import java.util.Objects;

/**
 * An order shown in a frame's layout.
 */
public final class LayoutOrder {
    private final OrderId mOrder;

    public LayoutOrder(OrderId order) {
        mOrder = Objects.requireNonNull(order);
    }

    public OrderId getOrder() {
        return mOrder;
    }

    @Override
    public boolean equals(Object o) {
        // The class is final, so the instanceof check keeps equals symmetric.
        return o instanceof LayoutOrder && mOrder.equals(((LayoutOrder) o).mOrder);
    }

    @Override
    public int hashCode() {
        return mOrder.hashCode();
    }
}
