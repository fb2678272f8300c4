/*
 * Opens ClickView in a browser window kept per accession number by posting auto-login form fields
 * to the server's login page, and decides which orders ClickView can present. show builds the
 * fields and logs them with the password masked. On platforms other than Linux, it then either
 * brings the window for that accession to the front or posts the login into it. close removes and
 * closes that window. An order is presentable only when the configured accepted modality is among
 * its modalities and its organization code is in the accepted set.
 */
package MelvaVo;

import DataStructures.Pair;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.ClickViewManager.AvailabilityStatus;
import com.syrobex.worklist.integration.ClickViewManager.ClickViewPreferences;

import ezjcom.JComException;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import javax.swing.JOptionPane;

public class WebClickViewManager implements ClickViewManager {

    private static final String accessionNoKey = "edtAccessionNo";
    private static final String userKey = "edtUser";
    private static final String passwordKey = "edtPassword";
    private static final String domainKey = "edtDomain";

    private final ClickViewPreferences preferences;
    private final String user;
    private final String password;
    private final String loginUrl;
    private final Optional<String> organizationKey;

    /**
     * Maps each accession number to one browser window; getExplorer fills the map lazily and close
     * removes entries from it.
     */
    private final Map<String, WebLauncherInternetExplorer> explorersByAccession;

    WebClickViewManager(ClickViewPreferences preferences, String user, String password) {
        this.preferences = Objects.requireNonNull(preferences);
        this.user = Objects.requireNonNull(user);
        this.password = Objects.requireNonNull(password);
        // The login address is the configured server base URL with /LoginADAutoLogin.asp appended,
        // and a null base URL fails construction.
        this.loginUrl = Objects.requireNonNull(preferences.getServerBaseUrl()) + "/LoginADAutoLogin.asp";
        this.explorersByAccession = Maps.newHashMap();
        this.organizationKey = Objects.requireNonNull(preferences.getOrganizationCodeKey());
    }

    @Override
    public void show(String accessionNumber, String organizationCode, Component parentForDialog) {
        DebugUtilities.printTrace("Opening ClickView window with #acc %s", accessionNumber);

        ImmutableMap.Builder<String, String> parameters = buildParameters(accessionNumber, organizationCode);
        ImmutableMap<String, String> immutableParameters = parameters.build();

        logPostRequest(immutableParameters);

        // On Linux the request is only logged; no window is created or tracked.
        if (PlatformUtilities.isLinux()) {
            return;
        }
        WebLauncherInternetExplorer explorer = getExplorer(accessionNumber);
        // A visible window for this accession is reused as it is, so a repeated show does not post
        // the login again.
        if (explorer.isVisible()) {
            DebugUtilities.printTrace("Bringing ClickView to front");
            explorer.toFront();
        } else {
            try {
                explorer.post(loginUrl, immutableParameters);

            } catch (UnsupportedEncodingException | JComException e) {
                showErrorDialog("clickview.error.encoding", e, parentForDialog);
            } catch (MalformedURLException e) {
                showErrorDialog("clickview.error.url", e, parentForDialog);
            }
        }
    }

    private void logPostRequest(ImmutableMap<String, String> immutableParameters) {
        StringBuilder builder = new StringBuilder();
        immutableParameters.forEach((key, value) -> {
            // The password value is masked. Each pair ends with '&', and the substring drops the
            // final one, giving for example
            // edtAccessionNo=A1&edtUser=u&edtPassword=********&edtDomain=d.
            if (!key.equals(passwordKey)) {
                builder.append(key + "=" + value + "&");
            } else {
                builder.append(key + "=********&");
            }
        });
        DebugUtilities.printTrace("ClickView POST request to %s with parameters %s", loginUrl, builder.toString().substring(0, builder.length() - 1));
    }

    @VisibleForTesting
    ImmutableMap.Builder<String, String> buildParameters(String accessionNumber, String organizationCode) {
        // ImmutableMap keeps the order of the put calls. It rejects a null value on put and a
        // duplicate key at build, so a null argument, or an organization key equal to one of the
        // four fixed field names, makes show throw.
        ImmutableMap.Builder<String, String> parameters = ImmutableMap.builder();

        parameters.put(accessionNoKey, accessionNumber);
        parameters.put(userKey, user);
        parameters.put(passwordKey, password);
        parameters.put(domainKey, preferences.getClickViewDomain());
        // Without a configured key the organization code is not sent; with key K and code X, the
        // form gains the field K=X.
        if (organizationKey.isPresent()) {
            parameters.put(organizationKey.get(), organizationCode);
        }

        return parameters;
    }

    @Override
    public void close(String accessionNumber) {
        DebugUtilities.printTrace("Closing ClickView window with #acc %s", accessionNumber);
        // The entry is removed even when the window is hidden, so the next show for this accession
        // creates a new window.
        WebLauncherInternetExplorer explorer = explorersByAccession.remove(accessionNumber);
        if (explorer != null && explorer.isVisible()) {
            explorer.close();
        }
    }

    @Override
    public AvailabilityStatus getStatus() {
        return AvailabilityStatus.AVAILABLE;
    }

    @Override
    public ClickViewPreferences getPreferences() {
        return preferences;
    }

    @Override
    public boolean isPresentable(String modality, String organizationCode) {
        // The single modality is wrapped in a one-element set so that both overloads share
        // isPresentableFor.
        return isPresentableFor(new Pair<>(organizationCode, ImmutableSet.of(modality)));
    }

    private boolean isPresentableFor(Pair<String, ImmutableSet<String>> codeAndModalities) {
        // Both conditions must hold. For example, with accepted modality CT and accepted
        // organizations {A}, an order with modalities {CT, MR} from A is presentable, but the same
        // order from B is not.
        return codeAndModalities.getSecond().contains(getPreferences().getAcceptedModality()) &&
                isAcceptedOrganization(codeAndModalities.getFirst());
    }

    @Override
    public boolean isPresentable(List<WorklistOrder> orders) {
        // Returns true as soon as any order matches, and false for an empty list.
        return orders.stream().map(WebClickViewManager::toOrganizationPair).anyMatch(this::isPresentableFor);
    }

    private static Pair<String, ImmutableSet<String>> toOrganizationPair(WorklistOrder order) {
        // Collects the normalized modality of each requested procedure into a set, so repeated
        // modalities collapse.
        ImmutableSet<String> modalities = order.getRequestedProcedures().stream()
                .map(WorklistOrderUtils.extractNormalizedModality()::apply).collect(CollectorsUtils.toImmutableSet());
        return new Pair<>(order.getProperty(WorklistOrder.OrganizationCode), modalities);
    }

    @VisibleForTesting
    boolean isOrderAccepted(final WorklistOrder order) {
        return isAcceptedOrganization(order.getProperty(WorklistOrder.OrganizationCode));
    }

    private boolean isAcceptedOrganization(String code) {
        return getPreferences().getAcceptedOrganizations().contains(code);
    }

    private WebLauncherInternetExplorer getExplorer(String accessionNumber) {
        WebLauncherInternetExplorer explorer = explorersByAccession.get(accessionNumber);
        if (explorer == null) {
            explorer = new WebLauncherInternetExplorer();
            explorersByAccession.put(accessionNumber, explorer);
        }
        return explorer;
    }

    private static void showErrorDialog(String errorMessage, Exception e, Component parentForDialog) {
        MultiMonitorOptionDialog.showConfirmDialog(
                parentForDialog,
                ClickViewLocalization.getString(errorMessage),
                ClickViewLocalization.getString("clickview.error.title"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
        // The user sees the localized text, while the log records the exception with the English
        // text.
        DebugUtilities.printException(e, ClickViewLocalization.getEnglishString(errorMessage));
    }
}
