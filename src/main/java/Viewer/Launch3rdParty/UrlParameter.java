package Viewer.Launch3rdParty;

/**
 * A parameter of the address of an external viewer's page.
 */
public class UrlParameter extends ThirdPartyParameter {

    public UrlParameter(String name, String value) {
        super(name, value);
    }
}
