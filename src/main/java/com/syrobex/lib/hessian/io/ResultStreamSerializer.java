package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.ObjectEventStream;
import com.syrobex.lib.serialization.ResultStream;

import java.io.IOException;

/**
 * Converts a ResultStream into a serialized Hessian object stream.
 */
public class ResultStreamSerializer extends AbstractSerializer
{
    /**
     * The cast means this serializer must be registered only for ResultStream values.
     */
    @Override
    public void writeObject(Object obj, AbstractHessianOutput out) throws IOException
    {
        // Convert the ResultStream to an ObjectEventStream, to easily wait for events
        ObjectEventStream<?> eventStream = ObjectEventStream.toEventStream((ResultStream<?>) obj);

        try
        {
            // Only a failed write closes the stream here. On success the stream is left as it is.
            streamResultData(out, eventStream);
        }
        catch (Throwable e) // NOPMD
        {
            closeResultStream(eventStream, e.getMessage());
            // Rethrowing a Throwable compiles because of Java's precise rethrow: the try block can
            // only throw IOException or unchecked exceptions.
            throw e;
        }
    }

    private void streamResultData(final AbstractHessianOutput out, ObjectEventStream<?> eventStream) throws IOException
    {
        // event stream don't know how much data it will produce
        boolean isFullStream = out.writeListBegin(-1, null);
        DebugUtilities.printTrace("%s starts streaming objects to client...", this.getClass().getSimpleName());

        boolean completed = false;
        long count = 0;
        long start = System.currentTimeMillis();
        try
        {
            // Keep writing objects to the client until the eventStream reports that it is completed (terminated)
            while (eventStream.waitForMoreItems())
            {
                // Drains every item already available before flushing. The client then gets each
                // batch as soon as it arrives, not only at the end.
                Object item = eventStream.readIfAvailable();
                while (item != null)
                {
                    out.writeObject(item);
                    count += 1;
                    item = eventStream.readIfAvailable();
                }
                out.flush();
            }
            // Stays false when an exception escapes, so the trace line shows an interrupted stream
            // and the count sent so far.
            completed = true;
        }
        finally
        {
            DebugUtilities.printTrace("%s finished streaming objects to client (completed=%s), %d objects sent, elapsed time: %d ms", this.getClass().getSimpleName(), completed, count, System.currentTimeMillis() - start);
        }

        // End the hessian list if we started one
        if (isFullStream)
        {
            out.writeListEnd();
        }
        out.flush();
    }

    private void closeResultStream(ObjectEventStream<?> eventStream, String cause)
    {
        try
        {
            // The message may be null, for example for an exception created without one.
            DebugUtilities.printWarning("An error occurred while writing result data stream: %s. Closing the stream.", cause);
            eventStream.close();
        }
        catch (Exception e)
        {
            DebugUtilities.printException("Failed to close result stream", e);
        }
    }
}
