package com.syrobex.viewer.layout.protocol;

import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencesRoot;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;

/**
 * Keeps a frame's realized protocol steps up to date and tells the frame's listeners each time the
 * steps are refreshed.
 */
public class DefaultStepController {

    /** Fired on the frame after the step controller refreshed its steps. */
    public static class DefaultStepControllerRefreshEvent extends EventObject {
        private static final long serialVersionUID = 1L;

        public DefaultStepControllerRefreshEvent(DefaultStepController source) {
            super(source);
        }
    }

    private final ViewingFrame mFrame;
    private final ProtocolStepsManager mStepsManager;

    public DefaultStepController(ViewingFrame frame, ProtocolStepsManager stepsManager) {
        mFrame = Objects.requireNonNull(frame);
        mStepsManager = Objects.requireNonNull(stepsManager);
    }

    /** Re-realizes the protocol if needed and fires the refresh event. */
    public void refresh(boolean forceRealization) {
        mStepsManager.updateProtocolRealization(forceRealization);
        mFrame.fireEvent(new DefaultStepControllerRefreshEvent(this));
    }

    /** A study has all its data when it has series and every one of them is loaded. */
    public static boolean studyHasAllData(LoadLifetimeManager loadLifetimeManager, Study study) {
        List<LoadedSeries> series = study.getSeries();
        if (series.isEmpty()) {
            return false;
        }
        for (LoadedSeries s : series) {
            if (!s.isLoaded()) {
                return false;
            }
        }
        return true;
    }

    public static PreferenceNodeManager getModalityPreferencesNode(PreferencesRoot preferences, LogicalModality modality) {
        return preferences.getModalityPreferences(modality).getPreferenceNode();
    }
}
