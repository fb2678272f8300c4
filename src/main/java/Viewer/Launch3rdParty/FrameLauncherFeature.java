package Viewer.Launch3rdParty;

/**
 * A third-party launch whose viewing windows get the launcher of {@code createLauncher}.
 */
public abstract class FrameLauncherFeature extends ThirdPartyLaunchFeature {

    protected FrameLauncherFeature(String featureId) {
        super(featureId);
    }
}
