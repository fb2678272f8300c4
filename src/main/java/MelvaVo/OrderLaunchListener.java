/*
 * Reacts to order events for a Cerner VDI session: on open it enables the launch button only if
 * the order passes shouldLaunch and, when automatic open is set, sends the search at once; on
 * close it disables the button.
 */
package MelvaVo;

import Viewer.Launch3rdParty.OrderEventListener;

import com.syrobex.worklist.integration.OrderId;

public class OrderLaunchListener extends OrderEventListener {

	private final CernerVDISessionState feature;

	public OrderLaunchListener(CernerVDISessionState feature) {
		this.feature = feature;
	}

	@Override
	protected void orderOpened(OrderId orderId) {
		boolean launch = feature.shouldLaunch(orderId);
    feature.setEnabled(launch);

		if(launch && feature.isAutomaticOpenEnabled()) {
			if(feature.isOpenByPatientIdEnabled()) {
				CernerVDIInvoker.openByPatientId(feature.stripPostFix(orderId.getPatientId()));
			}
			else{
				CernerVDIInvoker.openByAccession(feature.stripPostFix(orderId.getAccessionNumber()));
			}
		}
	}

  @Override
  protected void orderClosed(OrderId ignored) {
    feature.setEnabled(false);
  }
}
