package Viewer.Launch3rdParty;

/**
 * A third-party launch whose viewing windows get the launcher of {@code createLauncher}.
 */
public abstract class Messages2 extends ThirdPartyLaunchFeature {

    protected Messages2(String featureId) {
        super(featureId);
    }
}
