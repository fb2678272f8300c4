/*
 * Turns order selections into JX2 study changes. A selection is passed on only when JX2 answers a
 * ping and the order has a non-blank accession number; a blank accession number is also shown to
 * the user as an error on the owning session. A failed change is logged, not rethrown. Cancelled
 * orders are ignored.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.integration.IntegrationMessages;
import com.syrobex.worklist.integration.OrderId;

public class Jx2EventListener extends OrderSelectionListener
{
	private final Jx2FeatureSessionState owner;


	public Jx2EventListener(Jx2FeatureSessionState owner)
	{
		super();
		this.owner = owner;
	}


	@Override
	protected void onOrderSelected(OrderId selectedOrderId)
	{
		// Ping is also false while disconnected, so nothing is sent then.
		if(!Jx2Client.ping())
		{
			return;
		}

		if(!hasAccessionNumber(selectedOrderId))
		{
			return;
		}
		
		try
		{
			Jx2Client.changeStudy(selectedOrderId);
		}
		catch(Jx2Exception jx2Exception)
		{
			DebugManager.getDefault().printException("Failed to change study in JX2 integration", jx2Exception);
		}
	}

	@Override
	protected void onOrderCancelled(OrderId cancelledOrderId)
	{
		// do nothing.
	}


	private boolean hasAccessionNumber(OrderId order)
	{
		// The error notice is raised on the owner's session, which is why the listener keeps its
		// owner.
		if(StringCheck.isStringBlank(order.getAccessionNumber()))
		{
			ErrorNotifier errorNotifier = ErrorNotifier.getInstance();
			errorNotifier.notify(owner.getSession(), IntegrationMessages.getString("JX2EventListener.CannotHandleWithoutAccessionNumber.ErrorList.Message"));
			return false;
		}
		return true;
	}
}
