/*
 * Adds a Zebra launch action to a viewing frame and starts Zebra for a study either on demand or
 * when a pending worklist order's study arrives. The action applies only while the feature is
 * active and the chosen study is not already open, and its task launches through the feature's
 * command launcher. A StudyEvent listener handles the other path: ClickViewOrderHandler records an
 * order whose study is not yet loaded, and when a study with that accession number reaches the
 * frame, the listener clears the order and launches.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.StudyEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.FeatureLauncher;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import java.util.EventObject;

import javax.swing.ImageIcon;

public class ZebraLauncher extends FeatureLauncher {

    private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-Zebra";
    private static final String iconFileName = "zebra.png";
    private ImageIcon icon;

    private final EventListener eventListener;

    ZebraLauncher(ViewingFrame frame, FeatureSessionState feature) {
        super(frame, feature);
        eventListener = createEventListener();
        frame.addListener(StudyEvent.class, eventListener);
    }

    private EventListener createEventListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                if (!getFeatureState().isActive()) {
                    return;
                }
                Study study = ((StudyEvent) event).getSeries().getStudyInfo();
                // Accession numbers are compared exactly. The order is cleared before launching,
                // so a later event for the same study does not launch again.
                if (getFeatureState().getCurrentOrder() != null &&
                        getFeatureState().getCurrentOrder().getAccessionNumber().equals(study.getAccessionNumber())) {
                    final String accessionNum = study.getAccessionNumber();
                    final String mrn = study.getPatient().getId();
                    final String studyId = study.getStudyIdentifier();
                    getFeatureState().clearCurrentOrder();
                    getFeatureState().getLauncher().launch(mrn, studyId, accessionNum);
                }
            }
        };
    }

    @Override
    protected ImageIcon getIcon() {
        // The icon is loaded on first use and then cached.
        if (icon == null) {
            icon = IconLoader.load(iconFileName);
        }
        return icon;
    }

    @Override
    protected String getLaunchKey() {
        return launchKey;
    }

    @Override
    protected boolean isApplicableTo(SeriesView event) {
        // Each link is null-checked before the next one is read, so a view lacking a series, study
        // or study identifier is not applicable. A study that the feature state reports as open is
        // also excluded.
        return isFeatureAvailable()
                && event != null
                && event.getSeries() != null
                && event.getSeries().getStudy() != null
                && event.getSeries().getStudy().getStudyIdentifier() != null
                && !getFeatureState().isStudyOpen(event.getSeries().getStudy().getStudyIdentifier());
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected boolean isFeatureAvailable() {
        return getFeatureState().isActive();
    }

    @Override
    protected String getDisplayName() {
        return getFeatureState().getLauncher().getName();
    }

    protected ZebraFeatureState getFeatureState() {
        return (ZebraFeatureState) super.getFeature();
    }

    @Override
    protected FeatureSessionState getFeature() {
        return getFeatureState();
    }

    @Override
    protected InvocationHost createLaunchTask(ImageDataset imageDataset) {
        // Clearing the pending order first keeps the study listener from launching this study a
        // second time.
        getFeatureState().clearCurrentOrder();
        Series series = imageDataset.getSeries();
        Study study = series.getStudy();
        return new InvocationHost(getViewingFrame()) {
            @Override
            public void invoke() throws Exception {
                // The identifiers are read when the host invokes the task, not when the task is
                // created.
                final String mrn = series.getPatient().getId();
                final String studyId = study.getStudyIdentifier();
                final String accessionNum = study.getAccessionNumber(); // accessionNumber
                getFeatureState().getLauncher().launch(mrn, studyId, accessionNum);
            }
        };
    }
}
