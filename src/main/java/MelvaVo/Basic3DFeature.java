package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

/**
 * Basic volume rendering (privilege BASIC_3D): each session gets a {@link VolumeRenderingFeature},
 * which keeps the volume loaders and the rendering preferences.
 */
public class Basic3DFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Basic 3D";
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new VolumeRenderingFeature(session);
    }
}
