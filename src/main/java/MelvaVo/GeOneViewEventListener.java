package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderEventListener;

import com.syrobex.viewer.integration.Messages;
import com.syrobex.worklist.integration.OrderId;

/**
 * This event listener listens to the Viewer events and propagates the changes
 * to the GE OneView.
 */
public class GeOneViewEventListener extends OrderEventListener
{
  private final GeOneViewIntegration integration;

  /**
   * Create a new instance of the GE OneView integration event listener.
   * 
   * @param integration
   *          The GE OneView third-party plugin object.
   */
  public GeOneViewEventListener(GeOneViewIntegration integration)
  {
    this.integration = integration;
  }

  @Override
  protected void onOrderChanged(OrderId order)
  {
    // An invalid order still sends a change, with null patient and accession, and OneView still
    // gets the call to open its default module.
    if (!isValidOrder(order)) {
      GeOneViewBridge.changeOrderByIds(null, null);
    } else {
      GeOneViewBridge.changeOrder(order);
    }
  }

  @Override
  protected void onOrderRemoved(OrderId order)
  {
    // no action required
  }

  private boolean isValidOrder(OrderId order)
  {
    if (order == null) {
      return false;
    }
    // A blank accession is reported to the session's error list. A null order is rejected without
    // a report.
    if (StringCheck.isStringBlank(order.getAccessionNumber())) {
      ErrorNotifier
              .getInstance()
              .report(
                      integration.getSession(),
                      Messages
                              .getString("GEOneViewEventListener.AccessionNumberRequired.ErrorList.Message"));
      return false;
    }

    return true;
  }
}
