/*
 * One name/value item of a context change, backed by a COM item control. create connects it before
 * returning. setValue writes into that control, and ContextorContext.addItem adds the control to a
 * collection.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicator;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicatorImpl;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMObject;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.ContextItemComControl;

/**
 * One name=value item of a context change.
 */
public class ContextorContextItem extends UnidirectionalCOMObject<ContextItemComControl, CaradigmContextItemActor> {

    private ContextorContextItem(UnidirectionalCOMCommunicator<CaradigmContextItemActor> communicator) {
        super(communicator);
    }

    /**
     * Creates a connected item.
     */
    public static ContextorContextItem create() throws ComControlException {
        CaradigmContextItemActor actor = new CaradigmContextItemActor(MainActors.getSystemEventBus(),
            MainActors.getDefaultSharedExecutorThread(), MainActors.getDefaultEventRecorder());
        ContextorContextItem item = new ContextorContextItem(
            new UnidirectionalCOMCommunicatorImpl<CaradigmContextItemActor>(CaradigmContextItemActor.class, actor));
        // Connected here, so setValue can be called at once; a failure throws ComControlException
        // and returns nothing.
        item.connect();
        return item;
    }

    public void setValue(String name, String value) throws ComControlException {
        ContextItemComControl control = getCOMControl();
        // The name and value are two separate COM calls. If setting the value throws, the name
        // stays set.
        control.setName(name);
        control.setValue(value);
    }

    /**
     * The override makes this control readable by ContextorContext.addItem in the same package.
     */
    @Override
    protected ContextItemComControl getCOMControl() throws ComControlException {
        return super.getCOMControl();
    }
}
