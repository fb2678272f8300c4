package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.worklist.integration.OrderPrefetchListener;

/**
 * Hands the outcome of the archive check of a prior accession to the order's prefetch listener:
 * whether the archive holds a study for it, or the failure of the check.
 */
class DicomSearchCallback extends CallAdapter<Boolean> {
    private final OrderPrefetchListener listener;
    private final String patientId;
    private final String accession;
    private final ViewerSession session;

    DicomSearchCallback(OrderPrefetchListener listener, String patientId, String accession, ViewerSession session) {
        this.listener = listener;
        this.patientId = patientId;
        this.accession = accession;
        this.session = session;
    }

    @Override
    public void handleSuccess(Boolean found) {
        DebugUtilities.printTrace("Prior Acc# " + accession + " of patient " + patientId + " on " + session.getBaseUrl()
            + (Boolean.TRUE.equals(found) ? " is" : " is not") + " in the archive");
        listener.onResult(accession, Boolean.TRUE.equals(found));
    }

    @Override
    public void handleException(Exception exception) {
        DebugUtilities.printException("Cannot check the archive for prior Acc# " + accession, exception);
        listener.onError(accession, exception);
    }
}
