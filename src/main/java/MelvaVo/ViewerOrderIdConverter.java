/*
 * Adapts the viewer's order-id conversion to the worklist integration's converter interface,
 * turning a universal workflow item id into an order id through WorkflowOrderIds.
 */
package MelvaVo;

import Viewer.Layout.WorkflowOrderIds;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.ViewerSystemUtilities;

public class ViewerOrderIdConverter implements ViewerSystemUtilities.OrderIdConverter {

  @Override
  public OrderId convert(UniversalWorkflowItemId workflowItemId) {
    return WorkflowOrderIds.toOrderId(workflowItemId);
  }
}
