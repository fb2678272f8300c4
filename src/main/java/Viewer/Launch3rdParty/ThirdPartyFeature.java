package Viewer.Launch3rdParty;

/**
 * A third-party launch whose per-session state is a {@link ThirdPartySessionState} and whose
 * viewing windows get a launcher through {@code createFrameExtender}.
 */
public abstract class ThirdPartyFeature extends ThirdPartyLaunchFeature {

    protected ThirdPartyFeature(String featureId) {
        super(featureId);
    }
}
