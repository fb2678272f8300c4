/*
 * Forwards order open and close notifications to the Primordial session state, which opens or
 * closes the matching study.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyOrderListener;

import com.syrobex.worklist.integration.OrderId;

public class PrimordialOrderListener extends ThirdPartyOrderListener {
    private final PrimordialSessionState sessionState;

    public PrimordialOrderListener(PrimordialSessionState sessionState) {
        this.sessionState = sessionState;
    }

    @Override
    protected void onOpen(OrderId orderId) {
        sessionState.openStudy(orderId);
    }

    @Override
    protected void onClose(OrderId orderId) {
        sessionState.closeStudy(orderId);
    }
}
