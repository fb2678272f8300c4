/*
 * Forwards order-change events from the viewer to the controller: an opened order opens that
 * patient and a closed order closes it, each by its order id.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyOrderListener;

import com.syrobex.worklist.integration.OrderId;

class SoftekIlluminateOrderListener extends ThirdPartyOrderListener
{

    final SoftekIlluminateController patientHandler;
    final SoftekIlluminateFeature feature;

    SoftekIlluminateOrderListener(SoftekIlluminateFeature feature, SoftekIlluminateController patientHandler)
    {
        super();
        this.feature = feature;
        this.patientHandler = patientHandler;
    }

    @Override
    protected void openPatient(OrderId id)
    {
        this.patientHandler.openPatient(id);
    }

    @Override
    protected void closePatient(OrderId id)
    {
        this.patientHandler.closePatient(id);
    }
}
