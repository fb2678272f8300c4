/*
 * Finds, among one viewer session's main frames, the first viewing frame that the loader's
 * matching predicate accepts for a workflow item. containsFrame runs the same search and reports
 * only whether a frame was found.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

public final class OrderFrameFinder {

  private OrderFrameFinder() {
  }

  public static ViewingFrame findFrame(ViewerSession session, UniversalWorkflowItemId workflowItemId) {
    Predicate framePredicate = LoaderUtilities.matchingFramePredicate(workflowItemId);

    for (ViewingFrame viewingFrame : session.getMainframes()) {
      if (framePredicate.apply(viewingFrame)) {
        return viewingFrame;
      }
    }
    // Null means no frame in this session matched, which is what containsFrame checks for.
    return null;
  }

  public static boolean containsFrame(ViewerSession session, UniversalWorkflowItemId workflowItemId) {
    return findFrame(session, workflowItemId) != null;
  }

}
