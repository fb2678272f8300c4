/*
 * Per-session state of the integration. It holds the preference node with the port and launch URL,
 * the controller acting as patient handler, and the order listener. The constructor registers the
 * open-patient action descriptor with the session. close removes the listener registration and
 * logs the controller out.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyOrderListener;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Layout.OrderChangeListener;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class SoftekIlluminateSessionState extends ThirdPartySessionState
{
    private SoftekIlluminateController patientHandler;
    private final PreferenceNodeInterface preferences;
    private ThirdPartyOrderListener orderListener;

    public SoftekIlluminateSessionState(ViewerSession session, PreferenceNodeInterface preferences)
    {
        super(session, SoftekIlluminateFeature.featureName);
        session.getActionRegistry().registerDescriptor(SoftekIlluminateFeature.openPatientDescriptor, IconResources.OPEN_PATIENT_CATEGORY);
        this.preferences = preferences;
    }

    @Override
    public void close()
    {
        super.close();
        // Both the listener and the patient handler must be set before close, as
        // createFeatureSessionState does; a null patient handler would throw here.
        this.mSession.removeListener(OrderChangeListener.class, orderListener);
        this.patientHandler.logout();
    }

    public String getPort()
    {
        // Both getters return an empty string when no value is stored.
        return preferences.get(SoftekIlluminateFeature.portKey, "");
    }

    public void setPort(String port)
    {
        preferences.put(SoftekIlluminateFeature.portKey, port, getPort());
    }

    public String getLaunchUrl()
    {
        return preferences.get(SoftekIlluminateFeature.launchUrlKey, "");
    }

    public PreferenceNodeInterface getPreferences()
    {
        return preferences;
    }

    public SoftekIlluminateController getPatientHandler()
    {
        return this.patientHandler;
    }

    protected void setPatientHandler(SoftekIlluminateController patientHandler)
    {
        this.patientHandler = patientHandler;
    }

    protected void setOrderListener(ThirdPartyOrderListener orderListener)
    {
        this.orderListener = orderListener;
    }
}
