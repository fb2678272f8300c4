/*
 * Sends supplier messages to DebugUtilities: debug text goes to trace output, while errors and
 * DICOM corruption reports are both printed as exceptions with no further notification.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.logging.DebugUtilities;

class ReportSupplierListener implements FileDicomObjectSupplier.Listener {
    @Override
    public void debug(String message) {
        DebugUtilities.printTrace(message);
    }

    @Override
    public void error(String message, Throwable e) {
        DebugUtilities.printException(message, e);
    }

    @Override
    public void logAndNotifyDicomCorruption(String message, Throwable e) {
        DebugUtilities.printException(message, e);
    }
}
