/*
 * Starts a configured local executable for the study behind a series view. isVisible shows the
 * launch action only when the dataset is not excluded, has a non-blank study instance UID and the
 * config is enabled. createInvocation returns a ThirdPartyLaunchInvocation. Its getArguments
 * builds the command line from the configured executable path, split with quote awareness,
 * followed by --studyuids and the UID. isInteractive returns true.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLaunchInvocation;
import Viewer.Launch3rdParty.ThirdPartyLauncher;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

public class MimVistaLauncher extends ThirdPartyLauncher {

    private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-MimVista";
    private static final String iconFileName = "mim_vista.png";

    public MimVistaLauncher(ViewingFrame aFrame, ThirdPartyConfig aFeatureConfig) {
        super(aFrame, aFeatureConfig);
    }

    @Override
    protected ImageIcon getIcon() {
        return IconLoader.load(iconFileName);
    }

    @Override
    protected String getLaunchKey() {
        return launchKey;
    }

    @Override
    protected boolean isInteractive() {
        return true;
    }

    @Override
    protected boolean isVisible(SeriesView aEvent) {
        ImageDataset dataset = aEvent.getImageDataset();

        if (dataset.isExcluded()) {
            return false;
        }

        // The UID checked here is read again in getArguments, so a dataset whose UID is blank
        // never gets a launch offered.
        String uid = dataset
        		.getStudyContext()
                .getStudyIdentifiers()
                .getStudyInstanceUid();
      
        // check UID
        if (StringCheck.isStringBlank(uid)) {
            return false;
        }

        return isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        return getConfig().isEnabled();
    }

    @Override
    protected String getDisplayName() {
        return MimVistaFeature.displayName;
    }

    @Override
    protected InvocationHost createInvocation(ImageDataset aDataset) {
    	ViewingFrame frame = getFrame();
        // An anonymous subclass bound to this launcher and frame. The executable path and UID are
        // read only when getArguments runs, so a config change made between creating the
        // invocation and launching it is picked up.
        return new ThirdPartyLaunchInvocation(this, frame) {
            @Override
            protected String[] getArguments() throws IOException {
                List<String> commandLine = MimVistaLauncher.buildArguments(
                        MimVistaLauncher.this.getConfig().getExecutablePath(),
                        aDataset.getStudyContext().getStudyIdentifiers().getStudyInstanceUid()
                );

                log("Launching" + getTitle());

                // The list is copied into a correctly sized array for the process launch.
                return commandLine.toArray( new String[commandLine.size()]);
            }
        };
    }

    /**
     * Package-visible and static so tests can check the argument order without a frame or config.
     * The path is split on quote-aware boundaries, so a configured value holding the executable
     * plus its own switches gives several tokens. For UID 1.2.3 the result is those tokens, then
     * "--studyuids", then "1.2.3".
     */
    @VisibleForTesting
    static List<String> buildArguments(String aPath, String aStudyInstanceUid) {

        List<String> commandLine = Lists.newArrayList();

        SplitQuoted split = new SplitQuoted('"');

        commandLine.addAll(split.split(aPath));

        commandLine.add("--studyuids");
        commandLine.add(aStudyInstanceUid);

        return commandLine;
    }

}
