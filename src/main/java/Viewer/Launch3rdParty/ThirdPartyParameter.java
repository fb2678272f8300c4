package Viewer.Launch3rdParty;

import HttpUtilities.UriBuilder;

/**
 * A parameter of a third-party page: a name and a value.
 */
public class ThirdPartyParameter {

    private final String name;
    private final String value;

    public ThirdPartyParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Returns the name of the parameter. */
    public String getName() {
        return name;
    }

    /** Returns the value of the parameter. */
    public String getValue() {
        return value;
    }

    /** Adds the parameter to the address. */
    public void addTo(UriBuilder builder) {
        if (carriesSeparator()) {
            builder.addPrefixedParameter(name, value);
        } else {
            builder.addParameter(name, value);
        }
    }

    /** Whether the name already ends in its own separator, so the value follows it directly. */
    private boolean carriesSeparator() {
        return name.indexOf('=') >= 0;
    }

    @Override
    public String toString() {
        return carriesSeparator() ? name + value : name + "=" + value;
    }
}
