package Viewer.Launch3rdParty;

/**
 * A parameter of the address of a web viewer's page.
 */
public class LaunchParameter extends ThirdPartyParameter {

    public LaunchParameter(String name, String value) {
        super(name, value);
    }
}
