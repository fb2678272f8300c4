/*
 * Opens worklist orders by id and label, either shown or silently, each with a listener for the
 * order's tab closing, and reports whether opening is available.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

/**
 * Functions for opening worklist orders.
 */
public interface WorklistOrderFunctions {

  void openOrder(OrderId orderId, String label, OrderClosingTabListener orderClosingTabListener);

  void openOrderSilently(OrderId orderId, String label, OrderClosingTabListener orderClosingTabListener);

  boolean isAvailable();
}
