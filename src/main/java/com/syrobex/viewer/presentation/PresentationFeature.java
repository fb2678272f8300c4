/*
 * Plugs presentation-state support into the viewer by supplying its names, a per-session
 * PresentationSessionState, a preference pane provider and per-frame extensions. Every frame gets
 * a viewable-data filter, plus the ARS filter when that applies to the session. Only viewer or
 * extension-window ViewingFrames in an interactive or integrated-search session receive a
 * PresentationFrameExtender. The class also holds the package logger and save action descriptor,
 * and converts between content labels and the "IMS PRESENTATION: " form.
 */
package com.syrobex.viewer.presentation;

import static com.syrobex.viewer.presentation.PresentationLocalization.getLocalizedString;

import MelvaVo.IconLoader;
import MelvaVo.IntegratedSearchSession;

import StringUtilities.StringCheck;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.StudyIdentity;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class PresentationFeature extends BaseFeature {

    private static final String featureName = "Presentation State Feature";
    private static final String uiName = getLocalizedString("PresentationFeature.UI.Name");

    /**
     * Shared logger used by the other classes in this package, such as DicomPresentationSource and
     * PresentationSessionState.
     */
    static final Log log = PrefixLogger.createWithName("PresentationStates");

    static final String savePresentationLabel = getLocalizedString("PresentationFeature.SavePresentationState.MenuItem.Label");
    static final String savePresentationActionId = "save-presentation";
    private static final ImageIcon savePresentationIcon = IconLoader.loadIcon("save-presentation.png");
    /**
     * Save action with the P key as its shortcut; PresentationSessionState registers it in the
     * FILE action group for each session.
     */
    static final ActionDescriptor savePresentationAction =
            new ActionDescriptor(savePresentationActionId, savePresentationLabel, savePresentationIcon, savePresentationLabel, KeyEvent.VK_P, false);
    private static final String unknownLabel = "(Unknown)";


    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getUIName() {
        return uiName;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new PresentationSessionState(session);
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        // Filters are added before the frame-type check, so every frame gets them, including
        // frames for which null is returned.
        addViewableDataFilters(frame);

        if (isArsPresentationStateFrame(frame)) {
            return new PresentationFrameExtender((ViewingFrame) frame);
        }
        // Null means this frame gets no presentation extender.
        return null;
    }

    @Override
    public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        return new PresentationPreferenceProvider(session);
    }

    private static void addViewableDataFilters(MainframeWindow frame) {
        frame.addViewableDataFilter(new PresentationViewableDataFilter());

        if (ArsPresentationFilter.appliesTo(frame.getSession())) {
            DebugUtilities.printWarning("Special handling of ARS presentation states in effect: ignoring PR series with no series description " +
                    "and series number >= 100000;" +
                    "and those whose series description is 'SECURVIEW GSPS'");
            frame.addViewableDataFilter(new ArsPresentationFilter());
        }
    }

    private static boolean isArsPresentationStateFrame(MainframeWindow frame) {
        final boolean isViewingFrame = frame instanceof ViewingFrame
                && (frame.getFrameType() == FrameExtender.FrameType.VIEWER || frame.getFrameType() == FrameExtender.FrameType.EXTENSION_WINDOW);

        // Either condition qualifies: a session that is interactive, or one whose search session
        // is an IntegratedSearchSession.
        final boolean isInteractiveSession = frame.getSession().isInteractive() || frame.getSession().getSearchSession() instanceof IntegratedSearchSession;

        return isViewingFrame && isInteractiveSession;
    }

    public static boolean isSameStudy(String studyInstanceUid1, String studyInstanceUid2) {
        return StudyIdentity.isSameStudy(studyInstanceUid1, studyInstanceUid2);
    }

    public static String toPresentationLabel(String label) {
        if (StringCheck.isStringBlank(label)) {
            // A blank or null label recurses once with "(Unknown)", giving "IMS PRESENTATION:
            // (Unknown)"; the recursion stops because unknownLabel is not blank.
            return toPresentationLabel(unknownLabel);
        } else {
            return "IMS PRESENTATION: " + label;
        }
    }

    public static String fromPresentationLabel(String label) {
        // The prefix match ignores case. Null or a label without the prefix yields "(Unknown)".
        if (label == null || !label.toUpperCase().startsWith("IMS PRESENTATION:")) {
            return unknownLabel;
        } else {
            // The text after the prefix is trimmed, e.g. "ims presentation:  Chest " gives
            // "Chest", while "IMS PRESENTATION:" alone gives "(Unknown)".
            final String contentLabel = label.substring("IMS PRESENTATION:".length()).trim();
            return StringCheck.isStringBlank(contentLabel) ? unknownLabel : contentLabel;
        }
    }
}
