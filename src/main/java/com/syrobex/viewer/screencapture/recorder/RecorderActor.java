package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.CaptureSettings;
import MelvaVo.LogFileUploader;

import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.viewer.screencapture.ScreenCaptureConfig;

/**
 * Actor that wires the frame sink, upload settings, processor factory and capture settings into
 * RecorderActor$StateMachine.
 */
public class RecorderActor extends EdtStateMachineActor {
    final KeyframeSink frameSink;
    final LogFileUploader settings;
    final FrameProcessorFactory processorFactory;
    final CaptureSettings captureSettings;

    private static final String ACTOR_NAME = "RecorderActor";
    private static final String LOCKED_STATE = "locked";
    private static final String LOCKED_CLOSING_STATE = "lockedClosing";
    private static final String START_RECORDING_STATE = "startRecording";

    public RecorderActor(final EventBus eventBus, final FrameProcessorFactory processorFactory,
                         final LogFileUploader settings, final KeyframeSink frameSink,
                         final CaptureSettings captureSettings) {
        super(ACTOR_NAME, eventBus, ScreenCaptureConfig.DEFAULT);
        this.processorFactory = processorFactory;
        this.settings = settings;
        this.frameSink = frameSink;
        this.captureSettings = captureSettings;
        // init() comes after every field is assigned, so anything it starts, including the state
        // machine from getInitialBehavior, sees all four fields set.
        init();
    }

    protected AbstractStateMachine createStateMachine(final String name) {
        return new RecorderActor$StateMachine(this, name);
    }

    @Override
    protected Object getInitialBehavior(final String name) {
        return createStateMachine(name);
    }
}
