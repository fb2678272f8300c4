package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLauncher;

/**
 * The syngo.via viewer ({@code SyngoVia-ApplicationPath}): each viewing window gets a
 * {@link SyngoViaLaunch}, which fills the accession, patient, study or series placeholder of the
 * configured command line from the active series.
 */
public class SyngoViaLaunchFeature extends ExternalViewerLaunchFeature {

    public SyngoViaLaunchFeature() {
        super("SyngoVia", "syngo.via");
    }

    @Override
    protected ThirdPartyLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return new SyngoViaLaunch(frame, config);
    }
}
