/*
 * Plugs the screen recorder into the viewer: each session gets a Recording state, and each viewing
 * frame of that session gets a main-menu item bound to that state's single action. Choosing the
 * item calls toggle, which either builds a RecorderActor or publishes a stop event on the
 * session's event bus. The actor reports back through the RecordingListener calls, which relabel
 * and re-enable the action and, when a result arrives, open the reviewer with a fresh uploader.
 * Closing the session tells a running actor that the session has ended.
 */
package com.syrobex.viewer.screencapture;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.CaptureSettings;
import MelvaVo.LogFileUploader;

import Viewer.Event.SessionClosedEvent;
import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.screencapture.recorder.JpegFrameProcessor;
import com.syrobex.viewer.screencapture.recorder.RecordingListener;
import com.syrobex.viewer.screencapture.recorder.RecorderActor;
import com.syrobex.viewer.screencapture.recorder.RecordingResult;
import com.syrobex.viewer.screencapture.recorder.RecordingStoppedEvent;
import com.syrobex.viewer.screencapture.reviewer.ReviewerLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Records the screen for support: a main-menu item starts a recording of the screen under the
 * mouse (it stops by itself after the longest recording time, or when the item is chosen again);
 * the recording then opens in a reviewer, which encodes it to a video and sends it, with the
 * user's notes, to the server.
 */
public class ScreenCaptureFeature extends BaseFeature {

    @Override
    public String getName() {
        // Fixed internal name; getUIName gives the localized one.
        return "Screen Capture";
    }

    @Override
    public String getUIName() {
        return ScreenCaptureMessages.getString("ScreenCaptureFeature.Name");
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new Recording(session);
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        // Only viewing frames get the menu item; other frames, and sessions without this state,
        // get no extender.
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        // All frames of one session share this state, so their menu items share one action and one
        // recorder.
        final Recording recording = frame.getSession().getFeatureSessionState(Recording.class);
        if (recording == null) {
            return null;
        }
        return new FrameExtender(frame.getSession()) {
            @Override
            public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
                // Every menu other than the main menu is left unchanged.
                if (menuType != FrameMenuTypes.MAIN_MENU) {
                    return false;
                }
                menu.add(new JMenuItem(recording.action));
                return true;
            }
        };
    }

    /**
     * The screen recording of one session: at most one runs at a time.
     */
    public static final class Recording extends FeatureSessionState implements RecordingListener {

        /**
         * Shared by every menu item of the session, so renaming or disabling it shows in all of
         * them at once.
         */
        final Action action;
        /**
         * Non-null from toggle until recordingFinished; this is what keeps a session to one
         * recording at a time.
         */
        private RecorderActor recorder;

        Recording(ViewerSession session) {
            super(session);
            this.action = new AbstractAction(ScreenCaptureMessages.getString("ScreenCaptureFeature.Record.Label")) {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    toggle();
                }
            };
        }

        /** Starts a recording, or stops the one running. */
        void toggle() {
            EventBus eventBus = getSession().getEventBus();
            // While a recording runs, choosing the item stops it through the event bus rather than
            // through the actor; recorder is cleared only once recordingFinished arrives.
            if (recorder != null) {
                eventBus.publish(new RecordingStoppedEvent());
                return;
            }
            ScreenCaptureConfig config = ScreenCaptureConfig.DEFAULT;
            // Stays disabled until the actor reports recordingStarted, so the item cannot be
            // chosen while the recording is being set up.
            action.setEnabled(false);
            // The default config's frame rate and longest duration go both to the JPEG frame
            // processor and to the capture settings.
            recorder = new RecorderActor(eventBus,
                    JpegFrameProcessor.create(eventBus, config.getMaxDurationMillis(), config.getFramesPerSecond()),
                    createUploader(), this,
                    new CaptureSettings(config.getFramesPerSecond(), config.getMaxDurationMillis()));
        }

        @Override
        public void recordingStarted(long endTimeMillis) {
            // Once the recording runs, the same action carries the stop label.
            action.putValue(Action.NAME, ScreenCaptureMessages.getString("ScreenCaptureFeature.Stop.Label"));
            action.setEnabled(true);
        }

        @Override
        public void recordingFinished(RecordingResult result) {
            // Clearing recorder lets the next toggle start a new recording.
            recorder = null;
            action.putValue(Action.NAME, ScreenCaptureMessages.getString("ScreenCaptureFeature.Record.Label"));
            action.setEnabled(true);
            // A null result brings the item back without opening a reviewer.
            if (result != null) {
                ReviewerLauncher.launch(getSession().getEventBus(), result.frames, result.directory, createUploader(),
                        ScreenCaptureConfig.DEFAULT.getEncoderCommand());
            }
        }

        /** A running recording is discarded with the session. */
        @Override
        public void close() {
            // The actor is told directly with a SessionClosedEvent before the base state closes.
            if (recorder != null) {
                recorder.tell(new SessionClosedEvent(getSession()));
            }
            super.close();
        }

        /**
         * A new uploader is made on each call, one for the recorder and one for each reviewer,
         * carrying the session's base URL, user name, session id and client id.
         */
        private LogFileUploader createUploader() {
            ViewerSession session = getSession();
            return new LogFileUploader(session.getBaseUrl(), session.getUsername(), session.getSessionId(),
                    ViewerSession.clientId, "MelvaVo");
        }
    }
}
