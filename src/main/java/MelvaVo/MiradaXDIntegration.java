/*
 * Registers Mirada XD as an external viewer feature. When the session state is created, an enabled
 * configuration also registers a study search filter: the launcher's per-series modality check
 * together with a test for multi-modality studies that contain PT. Each viewing frame gets a
 * MiradaXDLauncher. The application path is copied from a settings map into the feature's
 * preference node.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ExternalViewerFeature;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ViewerLauncher;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.integration.Messages;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Third party viewer for Mirada XD.
 */
public class MiradaXDIntegration extends ExternalViewerFeature
{
    static final String INTEGRATION_ID = "MiradaXD";
    static final String UI_LABEL = "Mirada XD";
    static final String UI_NAME = Messages.getString("MiradaXDFeature.UI.Name");

    public MiradaXDIntegration()
    {
        super(INTEGRATION_ID);
    }

    @Override
    public String getName()
    {
        return UI_LABEL;
    }

    @Override
    public String getUIName()
    {
        return UI_NAME;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
            throws FeatureException
    {
        // The parent builds the session state. It is cast to ThirdPartyConfig so its enabled flag
        // can be read before the filter is registered.
        ThirdPartyConfig integration = (ThirdPartyConfig) super.createFeatureSessionState(session);
        registerStudyFilter(session, integration);
        return integration;
    }

    @Override
    protected ViewerLauncher createFrameLauncher(ThirdPartyConfig config,
            ViewingFrame frame)
    {
        return new MiradaXDLauncher(config, frame);
    }

    @Override
    public void updateSitePreferences(SitePreferences site, Map map)
    {
        SitePreferences prefs = site.node(getPreferenceNodeName());
        // For a preference prefix p, the path is read from the key p-ApplicationPath.
        String path = (String) map.get(getPreferencePrefix() + "-ApplicationPath");
        putPreference(prefs, "ApplicationPath", path);
    }

    // only register our filter if we are enabled
    private void registerStudyFilter(ViewerSession session,
            ThirdPartyConfig config)
    {
        if (!config.isEnabled()) {
            return;
        }

        session.getStudySearchFilters().register(MiradaXDLauncher.SUPPORTED_STUDY_FILTER, multiModalityFilter());
    }

    @VisibleForTesting
    private static Predicate<List<LoadedSeries>> multiModalityFilter()
    {
        return new Predicate<List<LoadedSeries>>()
        {
            @Override
            public boolean apply(List<LoadedSeries> input)
            {
                // filter for multi-modality studies that include at least
                // one PT
                Set<Modality> modalities = Sets.newHashSet();
                // Counts distinct modalities. Series CT, CT, PT give the set {CT, PT}, which has
                // size 2 and contains PT, so the result is true. PT, PT gives {PT} and false. CT,
                // MR gives false because PT is missing. An empty list gives false.
                for (LoadedSeries series : input) {
                    modalities.add(series.getModality());
                }
                return modalities.size() > 1
                        && modalities.contains(Modality.PT);
            }
        };
    }
    
}
