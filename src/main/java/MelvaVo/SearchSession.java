package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The search settings of a viewer session: the sites (service URLs) searched, the user's two
 * stored queries, whether patient-name search is allowed, the site configuration of the control
 * file and the search preferences. Search clients are made from it.
 */
public class SearchSession {
    private final ViewerSession session;
    private final List<String> siteList = new ArrayList<>();
    private String query1;
    private String query2;
    private boolean patientNameSearchEnabled;
    private ControlFile siteConfiguration;
    private PreferenceNodeManager preferences;

    public SearchSession(ViewerSession session) {
        this.session = session;
    }

    public ViewerSession getSession() {
        return session;
    }

    /** Makes a client that searches the sites of this session. */
    public SearchClient createSearchClient() {
        return new SearchClient(this);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized void setSiteList(List sites) {
        siteList.clear();
        if (sites != null) {
            for (Object site : sites) {
                siteList.add(String.valueOf(site));
            }
        }
    }

    public synchronized List<String> getSiteList() {
        return Collections.unmodifiableList(new ArrayList<>(siteList));
    }

    public void setQuery1(String query1) {
        this.query1 = query1;
    }

    public String getQuery1() {
        return query1;
    }

    public void setQuery2(String query2) {
        this.query2 = query2;
    }

    public String getQuery2() {
        return query2;
    }

    public void setPatientNameSearchEnabled(boolean enabled) {
        this.patientNameSearchEnabled = enabled;
    }

    public boolean isPatientNameSearchEnabled() {
        return patientNameSearchEnabled;
    }

    /** Keeps the control file whose settings the searches of the sites follow. */
    public void loadSiteConfiguration(ControlFile controlFile) {
        this.siteConfiguration = controlFile;
    }

    public ControlFile getSiteConfiguration() {
        return siteConfiguration;
    }

    public void applyPreferences(PreferenceNodeManager searchPreferences) {
        this.preferences = searchPreferences;
    }

    public PreferenceNodeManager getPreferences() {
        return preferences;
    }
}
