package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFrameExtender;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomstorage.StorageLocations;

import java.io.File;

/**
 * PET/CT image fusion (privilege CONVERGENT_IMAGE_FUSION). The fusion application lives in the
 * {@code bin} directory of the viewer's home; each session keeps its settings in a
 * {@link ConvergentFusionConfig} (keys {@code ConvergentFusion-*} in [InteleViewer3rdParty]) and each
 * viewing window gets a {@link ConvergentFusionHandler}, enabled while a matching PET/CT dataset
 * is shown.
 */
public class ConvergentFusionFeature extends BaseFeature {

    static final String FEATURE_ID = "ConvergentFusion";
    private static final String DISPLAY_NAME = "PET/CT Fusion viewer";
    private static final String BATCH_FILE = "fusion.bat";
    private static final String DESTINATION_KEY = "Destination";

    @Override
    public String getName() {
        return "Convergent Image Fusion";
    }

    /**
     * Returns the directory holding the fusion application.
     */
    public static File getBinDirectory() {
        return new File(StorageLocations.getHomeDirectory(), "bin");
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        LauncherAvailability availability = new LauncherAvailability() {
            @Override
            public boolean isAvailable() {
                return new File(getBinDirectory(), BATCH_FILE).isFile();
            }
        };
        String destination = session.getControlFile().GetStringValue("InteleViewer3rdParty",
                FEATURE_ID + "-" + DESTINATION_KEY, "");
        return new ConvergentFusionConfig(FEATURE_ID, session, availability, DISPLAY_NAME, destination, FEATURE_ID);
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        FeatureSessionState state = frame.getSession().getFeature(this);
        if (!(state instanceof ConvergentFusionConfig)) {
            return null;
        }
        ViewingFrame viewingFrame = (ViewingFrame) frame;
        return new ThirdPartyFrameExtender(viewingFrame,
                new ConvergentFusionHandler((ConvergentFusionConfig) state, viewingFrame));
    }
}
