package Viewer.Launch3rdParty;

/**
 * A third-party launch whose viewing windows get the launcher of {@code createLauncher}.
 */
public abstract class LinkHandlerFeature extends ThirdPartyLaunchFeature {

    protected LinkHandlerFeature(String featureId) {
        super(featureId);
    }
}
