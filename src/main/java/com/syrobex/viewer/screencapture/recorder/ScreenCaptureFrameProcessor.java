package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.CapturedFrame;

import com.google.common.io.Files;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.viewer.screencapture.ScreenCaptureConfig;
import com.syrobex.viewer.screencapture.ScreenCaptureException;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.util.concurrent.TimeUnit;

/**
 * Captures the screen area on each poll timeout until endTimeMillis, then hands each frame to
 * processFrame. Subclasses decide how frames are stored.
 */
public abstract class ScreenCaptureFrameProcessor extends ActiveStateMachineActor {
    final String tempDirectory;
    final Robot robot;
    final Rectangle captureArea;
    final long endTimeMillis;
    private final long durationMillis;
    private final int pollIntervalMillis;

    private static final String NAME_PREFIX = "ScreenCaptureFrameProcessor_";
    private static int instanceCount = 0;

    public ScreenCaptureFrameProcessor(final EventBus eventBus, final Rectangle captureArea,
            final long durationMillis, final int framesPerSecond) {
        super(NAME_PREFIX + instanceCount, eventBus, EventExecutorServices.asActiveStateMachine(NAME_PREFIX + instanceCount,
                2), ScreenCaptureConfig.DEFAULT);
        // Frame interval from the rate: 10 fps gives 100 ms, 30 fps gives 33 ms. A rate of zero
        // throws ArithmeticException; above 1000 gives 0.
        this.pollIntervalMillis = 1000 / framesPerSecond;
        this.durationMillis = durationMillis;
        this.captureArea = captureArea;
        // The recording window starts counting at construction, not when the recording state is
        // entered.
        this.endTimeMillis = System.currentTimeMillis() + durationMillis;
        this.tempDirectory = Files.createTempDir().getAbsolutePath();
        this.robot = createRobot();
        // Must follow the field assignments, because init() reads pollIntervalMillis to set the
        // poll timeout.
        init();
    }

    @Override
    public void init() {
        ((ThreadEventExecutorService) getEventExecutorService()).setPollTimeOut(this.pollIntervalMillis,
                TimeUnit.MILLISECONDS).setPriority(Thread.NORM_PRIORITY);
        super.init();
    }

    protected AbstractStateMachine createStateMachine(final String name) {
        return new ScreenCaptureFrameProcessor$StateMachine(this, name);
    }

    @Override
    protected Object getInitialBehavior(final String name) {
        return createStateMachine(name);
    }

    protected abstract void processFrame(CapturedFrame frame);

    public String getTempDirectory() {
        return tempDirectory;
    }

    /**
     * On AWTException a ScreenCaptureException is published and null is returned. recordingEntry
     * then stops instead of capturing.
     */
    private Robot createRobot() {
        Robot r = null;
        try {
            r = new Robot();
        }
        catch (AWTException e) {
            ScreenCaptureFrameProcessor.this.publish(new ScreenCaptureException(ScreenCaptureException.Reason.CANNOT_CAPTURE, e));
        }
        return r;
    }
}
