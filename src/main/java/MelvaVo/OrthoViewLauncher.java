/*
 * Launches OrthoView from a viewing frame for the frame's current study. isApplicable lets a
 * launch go ahead only when the current study has a non-blank accession number. getParameters then
 * passes that number as the one DICOM retrieve parameter. The target path comes from the session
 * state's configured service path.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Launch3rdParty.ThirdPartyParameter;
import Viewer.StudyInfo.Study;
import Viewer.Util.ViewerLog;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.text.MessageFormat;

public class OrthoViewLauncher extends ThirdPartyLauncher {
    private final static String launchCommand = "LAUNCH-EXTERNAL-VIEWER-Materialise-OrthoView";
    /**
     * The tag (0008,0050) is the DICOM Accession Number attribute.
     */
    private final static String retrieveParamKey = "DICOMRETRIEVE=[0x0008][0x0050]:";
    private static final String iconFileName = "OrthoView-Icon-32x32.png";
    
    public OrthoViewLauncher(OrthoViewSessionState sessionState, ViewingFrame frame) {
        super(sessionState, frame);
    }

    @Override
    protected String getUrl() {
        // May be null when ServicePath is not configured; OrthoViewSessionState.isAvailable
        // reports false in that case.
        return getSessionState().getServicePath();
    }

    @Override
    protected String getIconFileName() {
        return iconFileName;
    }

    @Override
    protected String getFeatureName() {
        return OrthoViewFeature.orthoViewName;
    }

    @Override
    protected String getLaunchCommand() {
        return launchCommand;
    }

    protected OrthoViewSessionState getSessionState() {
        return (OrthoViewSessionState)super.getFeatureState();
    }

    @Override
    protected boolean isApplicable(SeriesView event) {
        Study userStudy = getFrame().getStudyInfo().getCurrentStudy();
        if (userStudy == null || StringCheck.isStringBlank(userStudy.getAccessionNumber())) {
            return false;
        }
        return true;
    }

    @Override
    protected ImmutableList<ThirdPartyParameter> getParameters(ImageDataset imageDataset) {
        // Assumes isApplicable has already passed, because a null current study would throw here.
        Study userStudy = getFrame().getStudyInfo().getCurrentStudy();
        String accessionNumber = userStudy.getAccessionNumber();

        ImmutableList<ThirdPartyParameter> params = 
                ImmutableList.<ThirdPartyParameter>builder().
                add(new ThirdPartyParameter(retrieveParamKey, accessionNumber)).
                build();
        
        // Logs the parameters through their toString, joined with commas.
        ViewerLog.info(MessageFormat.format("Launching {0} with parameters {1}", OrthoViewFeature.orthoViewId, Joiner.on(", ").join(params)));
        
        return params;
    }

    @Override
    protected FeatureSessionState getFeatureState() {
        return getSessionState();
    }
}
