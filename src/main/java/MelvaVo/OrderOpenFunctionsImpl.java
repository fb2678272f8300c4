/*
 * Order-opening functions that all delegate to the owning session feature. A normal open asks the
 * feature's adapter to open for dictation, and a silent open asks for view-only. Availability is
 * the owner's dictation flag, which the owner fixed when it was built.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

class OrderOpenFunctionsImpl implements WorklistOrderFunctions {

  final WorklistSessionFeature owner;

  OrderOpenFunctionsImpl(WorklistSessionFeature owner) {
    this.owner = owner;
  }

  @Override
  public void openOrder(OrderId orderId, String query, OrderClosingTabListener listener) {
    // The adapter is not null-checked here, and OrderOpenProviderImpl hands these out only while
    // the owner has one.
    owner.getFeatureAdapter().tryOpenForDictation(orderId, query, listener);
  }

  @Override
  public void openOrderSilently(OrderId orderId, String query, OrderClosingTabListener listener) {
    owner.getFeatureAdapter().tryOpenForViewOnly(orderId, query, listener);
  }

  @Override
  public boolean isAvailable() {
    return owner.isDictationAllowed();
  }
}
