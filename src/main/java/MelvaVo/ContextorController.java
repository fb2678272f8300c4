/*
 * Wraps a Contextor COM control behind a communicator, exposing its state, run and suspend calls
 * and a method that publishes a new context. create builds the communicator on the shared system
 * event bus, executor and event recorder, wraps it and connects before returning. changeContext
 * builds a context from name and value entries between StartContextChange and EndContextChange,
 * then keeps it as the active context, disconnecting the previous context and its items.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicator;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMCommunicatorImpl;
import com.syrobex.lib.desktoputilities.jsonrpc.UnidirectionalCOMObject;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.ContextorComControl;

import java.util.HashSet;
import java.util.Set;

/**
 * A proxy for easy access to the Contextor.
 */
public class ContextorController extends UnidirectionalCOMObject<ContextorComControl, ContextorCommunicator> {
  /**
   * Values the control's getState returns; only STATE_RUNNING is tested here.
   */
  private static final int STATE_STOPPED = 1;
  private static final int STATE_RUNNING = 2;

  private static final int STATE_SUSPENDED = 3;

  /**
   * The context set by the last context change, if any.
   */
  private ContextorContext activeContext;
  /**
   * Items of the active context, kept so each can be disconnected when the context is replaced.
   */
  private Set<ContextorContextItem> contextItems;

  /**
   * Private, so instances come only from create, which connects them.
   */
  private ContextorController(
    UnidirectionalCOMCommunicator<ContextorCommunicator> communicator) {
    super(communicator);
  }

  /**
   * Returns the state.
   * @return one of:
   * - 1 STATE_STOPPED
   * - 2 STATE_RUNNING
   * - 3 STATE_SUSPENDED
   * @throws ComControlException
   */
  public int getState() throws ComControlException {
    return getCOMControl().getState();
  }

  /**
   * @return true if the contextor is running.
   * @throws ComControlException
   */
  public boolean isRunning() throws ComControlException {
    return (getCOMControl().getState() == STATE_RUNNING);
  }

  /**
   * Runs the contextor.
   * @throws ComControlException
   */
  public void run(String s) throws ComControlException {
    getCOMControl().Run(s, "", false);
  }

  /**
   * Suspends the contextor.
   * @throws ComControlException
   */
  public void suspend() throws ComControlException{
    getCOMControl().Suspend();
  }

  /**
   * Change the context.
   * @param entries
   * @throws ComControlException
   */
  public void changeContext(Set<CaradigmContextEntry> entries) throws ComControlException {
    ContextorContext context = ContextorContext.create();

    Set<ContextorContextItem> items = new HashSet<ContextorContextItem>();
    try{
      getCOMControl().StartContextChange();
      for(CaradigmContextEntry entry : entries){
        ContextorContextItem item = ContextorContextItem.create();
        item.setValue(entry.name, entry.value);

        context.addItem(item);
        items.add(item);
      }

      // Ends the change with true and the new context's own control.
      getCOMControl().EndContextChange(true, context.getCOMControl());
    }
    finally{
      // In finally, so even when a COM call throws, the new context and whatever items were made
      // replace the old ones and the previous COM objects are disconnected.
      replaceContext(context, items);
    }
  }

  private void replaceContext(ContextorContext context, Set<ContextorContextItem> items){
    // Null before the first context change.
    if(activeContext != null){
      activeContext.disconnect();
    }

    if(contextItems != null){
      for(ContextorContextItem item : contextItems){
        item.disconnect();
      }
    }

    activeContext = context;
    contextItems = items;
  }

  public static ContextorController create() throws ComControlException {
    ContextorCommunicator communicator = new ContextorCommunicator(MainActors.getSystemEventBus(),
        MainActors.getDefaultSharedExecutorThread(), MainActors.getDefaultEventRecorder());

    UnidirectionalCOMCommunicatorImpl<ContextorCommunicator> impl = new UnidirectionalCOMCommunicatorImpl<ContextorCommunicator>(
      ContextorCommunicator.class, communicator);

    ContextorController controller = new ContextorController(impl);

    // Connecting here means a controller returned by create is ready for getState and the other
    // calls.
    controller.connect();
    return controller;
  }

}
