package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.CaptureSettings;
import MelvaVo.CapturedFrame;
import MelvaVo.LogFileUploader;

import Viewer.Event.SessionClosedEvent;
import Viewer.Session.SessionHideEvent;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.viewer.screencapture.ScreenCaptureConfig;
import com.syrobex.viewer.screencapture.ScreenCaptureException;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Actor that wires the frame sink, upload settings, processor factory and capture settings into
 * its StateMachine.
 */
public class RecorderActor extends EdtStateMachineActor {
    final RecordingListener frameSink;
    final LogFileUploader uploader;
    final FrameProcessorFactory processorFactory;
    final CaptureSettings captureSettings;

    private static final String ACTOR_NAME = "RecorderActor";
    private static final String LOCKED_STATE = "locked";
    private static final String LOCKED_CLOSING_STATE = "lockedClosing";
    private static final String START_RECORDING_STATE = "startRecording";

    public RecorderActor(final EventBus eventBus, final FrameProcessorFactory processorFactory,
                         final LogFileUploader uploader, final RecordingListener frameSink,
                         final CaptureSettings captureSettings) {
        super(ACTOR_NAME, eventBus, ScreenCaptureConfig.DEFAULT);
        this.processorFactory = processorFactory;
        this.uploader = uploader;
        this.frameSink = frameSink;
        this.captureSettings = captureSettings;
        // init() comes after every field is assigned, so anything it starts, including the state
        // machine from getInitialBehavior, sees all four fields set.
        init();
    }

    protected AbstractStateMachine createStateMachine(final String name) {
        return new StateMachine(this, name);
    }

    @Override
    protected Object getInitialBehavior(final String name) {
        return createStateMachine(name);
    }

    /**
     * One recording: startRecording creates the frame processor for the screen under the mouse and
     * waits for it to start; recording counts the frames until the processor publishes the result,
     * which goes to the sink. Locking or closing the session discards the recording.
     */
    @States(states = { @State(name = "startRecording", parent = "top"), @State(name = "recording", parent = "top") })
    public static class StateMachine extends AbstractStateMachine {

        final RecorderActor actor;
        private ScreenCaptureFrameProcessor processor;
        private int frameCount;
        private boolean delivered;

        public StateMachine(final RecorderActor actor, final String name) {
            super(name, ScreenCaptureConfig.DEFAULT);
            this.actor = actor;
        }

        @InitialState(init = "startRecording")
        public final void initial() {
        }

        /**
         * Tells the sink that nothing was kept unless it already has the result, then stops.
         */
        @FinalState
        public final void closed() {
            if (!delivered) {
                delivered = true;
                actor.frameSink.recordingFinished(null);
            }
            actor.stop();
        }

        @StateEntryHandler(state = "startRecording")
        public void startRecordingEntry() {
            Rectangle area = captureArea();
            DebugUtilities.printTrace(getName() + "] Recording " + area + " at "
                    + actor.captureSettings.getFramesPerSecond() + " fps for at most "
                    + actor.captureSettings.getMaxDurationMillis() + " ms");
            try {
                processor = actor.processorFactory.create(area);
            } catch (IOException e) {
                DebugUtilities.printException("Screen capture: cannot start recording", e);
                actor.tell(new RecordingStoppedEvent());
            }
        }

        @StateEventHandler(state = "startRecording")
        public EventStatus startRecording(final RecordingStartedEvent event) {
            actor.frameSink.recordingStarted(event.endTimeMillis);
            return transitionTo("recording");
        }

        /** The processor could not start (no robot, no folder). */
        @StateEventHandler(state = "startRecording")
        public EventStatus startRecording(final RecordingStoppedEvent event) {
            return transitionTo("closed");
        }

        @StateEventHandler(state = "recording")
        public EventStatus recording(final CapturedFrame frame) {
            frameCount++;
            return ReturnStatus.HANDLED;
        }

        /**
         * With frames the processor publishes the result next; without, it publishes nothing, so the
         * processor is told to clear and the recorder ends.
         */
        @StateEventHandler(state = "recording")
        public EventStatus recording(final RecordingStoppedEvent event) {
            if (frameCount > 0) {
                return ReturnStatus.HANDLED;
            }
            discardRecording();
            return transitionTo("closed");
        }

        @StateEventHandler(state = "recording")
        public EventStatus recording(final RecordingResult result) {
            if (processor == null || !processor.getTempDirectory().equals(result.directory)) {
                return ReturnStatus.UNHANDLED;
            }
            delivered = true;
            actor.frameSink.recordingFinished(result);
            return transitionTo("closed");
        }

        /** The session is being locked: the screen must not be recorded meanwhile. */
        @StateEventHandler(state = "recording")
        public EventStatus recording(final SessionHideEvent hideEvent) {
            discardRecording();
            return transitionTo("closed");
        }

        /** The session closed. */
        @StateEventHandler(state = "top")
        public final EventStatus top(final SessionClosedEvent closeEvent) {
            discardRecording();
            return transitionTo("closed");
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(final ScreenCaptureException failure) {
            DebugUtilities.printException("Screen capture: " + failure.getReason().getDescription(), failure.getCause());
            return ReturnStatus.HANDLED;
        }

        private void discardRecording() {
            if (processor != null) {
                // Told directly, so that no other listener of the bus takes it for a closed session.
                processor.tell(new SessionClosedEvent(null));
            }
        }

        /** The bounds of the screen under the mouse pointer, or of the default screen. */
        private static Rectangle captureArea() {
            PointerInfo pointer = MouseInfo.getPointerInfo();
            GraphicsDevice device = pointer != null ? pointer.getDevice()
                    : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            return device.getDefaultConfiguration().getBounds();
        }
    }
}
