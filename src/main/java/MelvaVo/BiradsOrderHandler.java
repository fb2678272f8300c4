package MelvaVo;

import Viewer.Launch3rdParty.OrderChangeHandler;

import com.syrobex.worklist.integration.OrderId;

public class BiradsOrderHandler extends OrderChangeHandler
{
  private final BiradsIntegration state;

  public BiradsOrderHandler(BiradsIntegration state)
  {
    this.state = state;
  }

  protected void onOrderOpened(OrderId orderId)
  {
    // Nothing is launched while the integration is inactive or set to launch manually (its button
    // still opens the worksheet), and closing an order does nothing at all.
    if (!this.state.isActive() || !this.state.isAutoOpenEnabled()) {
      return;
    }
    this.state.getBrowserLauncher().open(orderId.getAccessionNumber());
  }

  protected void onOrderClosed(OrderId orderId)
  {
  }
}
