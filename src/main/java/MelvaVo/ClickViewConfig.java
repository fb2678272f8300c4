/*
 * Holds the ClickView connection settings read from the third-party section of a control file and
 * reports whether they are complete enough to use. fromControlFile reads each key and builds an
 * immutable instance, and the getters return the stored values unchanged. validate checks the
 * values in a fixed order and names the first missing setting. A shared empty instance, with blank
 * strings, no organizations and no organization-code key, supplies preferences when ClickView is
 * unavailable.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.integration.ClickViewManager.ClickViewPreferences;

import java.util.Objects;
import java.util.Optional;

public class ClickViewConfig implements ClickViewPreferences {

    private static final String sectionName = "InteleViewer3rdParty";
    private static final String serverBaseUrlKey = "ClickView-ServerBaseURL";
    private static final String acceptedModalityKey = "ClickView-AcceptedModality";
    private static final String domainKey = "ClickView-Domain";
    private static final String organizationCodeListKey = "ClickView-OrganizationCodeList";
    private static final String organizationCodeKeyName = "ClickView-OrganizationCodeKey";

    final static ClickViewConfig empty = new ClickViewConfig("", "", "", ImmutableSet.of(), Optional.empty());

    private final String acceptedModality;
    private final String clickViewDomain;
    private final String serverBaseUrl;
    private final ImmutableSet<String> acceptedOrganizations;
    private final Optional<String> organizationCodeKey;

    private ClickViewConfig(String acceptedModality,
                            String clickViewDomain,
                            String serverBaseUrl,
                            ImmutableSet<String> acceptedOrganizations,
                            Optional<String> organizationCodeKey) {
        // Every argument is required, so a null from any control-file lookup fails here with
        // NullPointerException rather than later in a getter.
        this.acceptedModality = Objects.requireNonNull(acceptedModality);
        this.clickViewDomain = Objects.requireNonNull(clickViewDomain);
        this.serverBaseUrl = Objects.requireNonNull(serverBaseUrl);
        this.acceptedOrganizations = Objects.requireNonNull(acceptedOrganizations);
        this.organizationCodeKey = Objects.requireNonNull(organizationCodeKey);
    }

    static ClickViewConfig fromControlFile(ControlFile controlFile) {

        // Only this key gets a default and a trim, so an absent key and one holding only spaces
        // both become Optional.empty() below, while a value of ' Org ' is stored as 'Org'.
        String organizationCodeKey = controlFile.GetStringValue(sectionName, organizationCodeKeyName, "").trim();

        return new ClickViewConfig(
                controlFile.GetStringValue(sectionName, acceptedModalityKey),
                controlFile.GetStringValue(sectionName, domainKey),
                controlFile.GetStringValue(sectionName, serverBaseUrlKey),
                ImmutableSet.copyOf(controlFile.getStringList(sectionName, organizationCodeListKey, ",")),
                StringCheck.isStringBlank(organizationCodeKey) ? Optional.empty() : Optional.of(organizationCodeKey)
        );
    }

    @Override
    public String getAcceptedModality() {
        return acceptedModality;
    }

    @Override
    public String getClickViewDomain() {
        return clickViewDomain;
    }

    @Override
    public String getServerBaseUrl() {
        return serverBaseUrl;
    }

    @Override
    public ImmutableSet<String> getAcceptedOrganizations() {
        return acceptedOrganizations;
    }

    @Override
    public Optional<String> getOrganizationCodeKey() {
        return organizationCodeKey;
    }

    @Override
    public AvailabilityStatus validate() {
        // Checks return at the first failure in this order, so a config missing both organizations
        // and URL reports only the organizations; the shared empty instance therefore yields
        // KEY_ACCEPTED_ORGS_NOT_CONFIGURED.
        if (getAcceptedOrganizations().isEmpty()) {
            return AvailabilityStatus.KEY_ACCEPTED_ORGS_NOT_CONFIGURED;
        }
        if (StringCheck.isStringBlank(getServerBaseUrl())) {
            return AvailabilityStatus.KEY_SERVER_BASE_URL_NOT_CONFIGURED;
        }
        if (StringCheck.isStringBlank(getAcceptedModality())) {
            return AvailabilityStatus.KEY_ACCEPTED_MODALITY_NOT_CONFIGURED;
        }
        if (StringCheck.isStringBlank(getClickViewDomain())) {
            return AvailabilityStatus.KEY_DOMAIN_NOT_CONFIGURED;
        }
        return AvailabilityStatus.AVAILABLE;
    }
}
