/*
 * Reads OrthoView's server base URL and service path from the InteleViewer3rdParty control-file
 * section when a session starts.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import org.apache.commons.lang.StringUtils;

public class OrthoViewSessionState extends ThirdPartySessionState {
    private final String servicePath;
    
    private final static String servicePathKey = "ServicePath";
    
    public OrthoViewSessionState(ViewerSession session, String featureKey) {
        super(session, featureKey, OrthoViewFeature.orthoViewId);
        
        setServerBaseUrl(readSetting("ServerBaseURL"));
        servicePath = readSetting(servicePathKey);
    }

    @Override
    public boolean isAvailable() {
        // An empty service path still counts as configured; only a missing one makes the feature
        // unavailable.
        return !StringUtils.isBlank(getServerBaseUrl()) && servicePath != null;
    }
    
    protected String getServicePath() {
        return servicePath;
    }

    private String readSetting(String keySuffix) {
        String modProductId = OrthoViewFeature.orthoViewId;
        // For example, "ServicePath" becomes the key "Materialise-OrthoView-ServicePath".
        String key = modProductId+"-"+keySuffix;
        return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
    }
}
