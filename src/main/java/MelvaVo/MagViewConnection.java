/*
 * Specializes HostConnection for MagView. createConnection supplies a MagViewSocketConnection
 * bound to this object, and that connection reads its settings and TIMEOUT_MILLIS back from here.
 * handleError hands each failure to a MagViewErrorNotifier, which picks between a dialog and a
 * silent error entry, and also logs the exception.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.ConnectionChannel;
import com.syrobex.viewer.integration.RequestMessageBuilder;
import com.syrobex.viewer.integration.ResponseMessageBuilder;

public class MagViewConnection extends HostConnection
{
    /**
     * Socket read timeout, applied in MagViewSocketConnection.open.
     */
    final int TIMEOUT_MILLIS = 1000;

    static final int DISPLAY_COLOR_1 = 0xff4d4243;
    static final int DISPLAY_COLOR_2 = 0xff455252;


    public MagViewConnection(String featureName, MagViewSettings settings, RequestMessageBuilder messageBuilder, ResponseMessageBuilder responseBuilder)
    {
        super(featureName, settings, messageBuilder, responseBuilder);
    }

    @Override
    protected ConnectionChannel createConnection()
    {
        return new MagViewSocketConnection(this);
    }

    @Override
    protected void handleError(String logMsg, Throwable ex)
    {
        // The user notice goes through the event-queue utility, while the log entry is written on
        // the calling thread straight away.
        EventQueueUtilities.invokeNowOrLater(new MagViewErrorNotifier(this, ex));
        DebugUtilities.printException(logMsg, ex);
    }
}
