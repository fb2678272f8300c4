/*
 * Wraps a COM collection of items passed to the context manager when a context change ends. create
 * builds the actor on the shared system event bus, executor thread and recorder, then wraps it in
 * a communicator. It connects before returning, so addItem can be called at once. addItem puts
 * each item's own COM control into the collection.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicator;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicatorImpl;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMObject;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.ContextItemCollectionComControl;

/**
 * The collection of items handed to the context manager when a context change ends.
 */
public class ContextorContext extends UnidirectionalCOMObject<ContextItemCollectionComControl, CaradigmContextItemCollectionActor> {

    /**
     * Private, so instances come only from create, already connected.
     */
    private ContextorContext(UnidirectionalCOMCommunicator<CaradigmContextItemCollectionActor> communicator) {
        super(communicator);
    }

    /**
     * Creates a connected, empty collection.
     */
    public static ContextorContext create() throws ComControlException {
        CaradigmContextItemCollectionActor actor = new CaradigmContextItemCollectionActor(MainActors.getSystemEventBus(),
            MainActors.getDefaultSharedExecutorThread(), MainActors.getDefaultEventRecorder());
        ContextorContext context = new ContextorContext(
            new UnidirectionalCOMCommunicatorImpl<CaradigmContextItemCollectionActor>(CaradigmContextItemCollectionActor.class, actor));
        // If connect throws ComControlException, the caller gets no object.
        context.connect();
        return context;
    }

    public void addItem(ContextorContextItem item) throws ComControlException {
        // Either getCOMControl call can throw ComControlException to the caller.
        getCOMControl().Add(item.getCOMControl());
    }

    /**
     * The override makes the control reachable from other classes in this package, such as
     * ContextorContextItem's counterpart code in addItem.
     */
    @Override
    protected ContextItemCollectionComControl getCOMControl() throws ComControlException {
        return super.getCOMControl();
    }
}
