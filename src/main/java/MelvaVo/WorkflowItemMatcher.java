/*
 * Decides whether two universal workflow item ids are equivalent, letting the integration
 * utilities compare them with a fresh viewer order-id converter.
 */
package MelvaVo;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.ViewerSystemUtilities;

public final class WorkflowItemMatcher {

  public static boolean matches(UniversalWorkflowItemId item1, UniversalWorkflowItemId item2) {
    return ViewerSystemUtilities.isEquivalent(item1, item2, new ViewerOrderIdConverter());
  }

}
