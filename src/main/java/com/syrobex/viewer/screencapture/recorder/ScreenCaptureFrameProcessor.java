/*
 * Records a screen area in the background as an actor. When the poll times out, it publishes a
 * capture request, or a stop request once the end time has passed. Each capture request grabs a
 * screenshot, adds it as a numbered frame, publishes it and hands it to processFrame on a pooled
 * thread. On stop, the final state waits for those writes to finish. It then publishes a
 * RecordingResult for the temp directory, or deletes the directory when no frame is kept. A
 * SessionClosedEvent clears the frames first, which discards the recording.
 */
package com.syrobex.viewer.screencapture.recorder;

import FileUtilities.FileOperations;

import MelvaVo.CapturedFrame;
import MelvaVo.FrameListSequence;

import Viewer.Event.SessionClosedEvent;

import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.viewer.screencapture.ScreenCaptureConfig;
import com.syrobex.viewer.screencapture.ScreenCaptureException;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.concurrent.Phaser;
import java.util.concurrent.TimeUnit;

public abstract class ScreenCaptureFrameProcessor extends ActiveStateMachineActor {
    final String tempDirectory;
    final Robot robot;
    final Rectangle captureArea;
    /**
     * Fixed at construction as now plus the duration, so any time that passes before the first
     * poll counts against the recording.
     */
    final long endTimeMillis;
    private final long durationMillis;
    /**
     * 1000 divided by the frame rate, in whole milliseconds: 30 fps gives 33 ms and 10 fps gives
     * 100 ms. A rate of 0 throws ArithmeticException.
     */
    private final int pollIntervalMillis;

    private static final String NAME_PREFIX = "ScreenCaptureFrameProcessor_";
    private static int instanceCount = 0;

    public ScreenCaptureFrameProcessor(final EventBus eventBus, final Rectangle captureArea,
            final long durationMillis, final int framesPerSecond) {
        super(NAME_PREFIX + instanceCount, eventBus, EventExecutorServices.asActiveStateMachine(NAME_PREFIX + instanceCount,
                2), ScreenCaptureConfig.DEFAULT);
        this.pollIntervalMillis = 1000 / framesPerSecond;
        this.durationMillis = durationMillis;
        this.captureArea = captureArea;
        this.endTimeMillis = System.currentTimeMillis() + durationMillis;
        // Each processor gets its own new temporary directory. That directory names the result and
        // is deleted when nothing was recorded.
        this.tempDirectory = Files.createTempDir().getAbsolutePath();
        // If the Robot cannot be created, the field stays null, and recordingEntry turns that into
        // a stop instead of a start.
        this.robot = createRobot();
        init();
    }

    /**
     * Sets the executor's poll timeout to the frame interval before super.init() starts it, so an
     * idle queue times out once per frame. The cast assumes the executor built in the constructor
     * is a ThreadEventExecutorService.
     */
    @Override
    public void init() {
        ((ThreadEventExecutorService) getEventExecutorService()).setPollTimeOut(this.pollIntervalMillis,
                TimeUnit.MILLISECONDS).setPriority(Thread.NORM_PRIORITY);
        super.init();
    }

    protected AbstractStateMachine createStateMachine(final String name) {
        return new StateMachine(this, name);
    }

    @Override
    protected Object getInitialBehavior(final String name) {
        return createStateMachine(name);
    }

    /**
     * Called on a pooled thread for each frame, after the frame has been published. It may run at
     * the same time as later captures and as other frames' processing.
     */
    protected abstract void processFrame(CapturedFrame frame);

    public String getTempDirectory() {
        return tempDirectory;
    }

    private Robot createRobot() {
        Robot r = null;
        try {
            r = new Robot();
        }
        catch (AWTException e) {
            // Reported on the bus with reason CANNOT_CAPTURE; RecorderActor has a top-level
            // handler that logs such failures.
            ScreenCaptureFrameProcessor.this.publish(new ScreenCaptureException(ScreenCaptureException.Reason.CANNOT_CAPTURE, e));
        }
        return r;
    }

    @States(states = @State(name = "recording", parent = "top"))
    public static class StateMachine extends AbstractStateMachine
    {
        private final LinkedList<CapturedFrame> mRecordedFrames;
        // One party for the actor thread plus one per frame still being processed.
        private final Phaser mPendingFrames = new Phaser(1);
        final ScreenCaptureFrameProcessor processor;

        public StateMachine(final ScreenCaptureFrameProcessor processor, final String name) throws StateMachineBuildingException {
            super(name, ScreenCaptureConfig.DEFAULT);
            this.mRecordedFrames = Lists.newLinkedList();
            this.processor = processor;
        }

        /**
         * The flush drops every queued event, so pending capture requests are skipped rather than
         * handled late.
         */
        @EventExecutorService.EventBufferOverflowHandler
        public void eventBufferOverflowed(final Object event) {
            DebugUtilities.printWarning(this.getName() + "] Screen capture is taking to long.");
            ((ThreadEventExecutorService)this.processor.getEventExecutorService()).flush();
            // After the flush only stop requests and mouse-press (501) capture requests are queued again
            if (event instanceof RecordingStoppedEvent) {
                ((ThreadEventExecutorService)this.processor.getEventExecutorService()).put(event);
            }
            else if (event instanceof FrameCapturedEvent && ((FrameCapturedEvent)event).timestamp == 501) {
                ((ThreadEventExecutorService)this.processor.getEventExecutorService()).put(event);
            }
        }

        /**
         * Runs when the poll times out with no event. The requests go out through publish rather
         * than straight into the state machine.
         */
        @EventExecutorService.TimeOutHandler
        public void publishCaptureFrameEvent(final int timeOut) {
            if (System.currentTimeMillis() >= this.processor.endTimeMillis) {
                this.processor.publish(new RecordingStoppedEvent());
            }
            else {
                this.processor.publish(new FrameCapturedEvent());
            }
        }

        @InitialState(init = "recording")
        public final void initial() {
        }

        @FinalState
        public final void closed() {
            // Wait until every submitted processFrame task has finished writing its frame.
            this.mPendingFrames.arriveAndAwaitAdvance();
            double fps = 0.0;
            if (!this.mRecordedFrames.isEmpty()) {
                final CapturedFrame firstFrame = this.mRecordedFrames.peekFirst();
                final CapturedFrame lastFrame = this.mRecordedFrames.peekLast();
                // Counted in whole seconds, truncated: frames 3,500 ms apart give 3, so 10 frames
                // log as about 3.33 fps. A span under one second leaves fps at 0. The value is
                // only logged.
                final long seconds = TimeUnit.MILLISECONDS.toSeconds(lastFrame.getTimestamp() - firstFrame.getTimestamp());
                if (seconds > 0) {
                    fps = (double) this.mRecordedFrames.size() / seconds;
                }
                // Published while the directory still holds the written frames; the recorder
                // matches the result to its processor by this directory.
                this.processor.publish(new RecordingResult(this.processor.tempDirectory, new FrameListSequence(this.mRecordedFrames)));
            }
            else {
                DebugUtilities.printTrace(this.getName() + "] Deleting screen capture directory: " + this.processor.tempDirectory);
                // This branch runs when there are no frames, either because none were captured or
                // because a SessionClosedEvent cleared them. Any JPEGs already written are removed
                // together with the directory.
                FileOperations.removeDirectory(this.processor.tempDirectory);
            }
            DebugUtilities.printTrace("Recorded Screen Capture at " + fps + " fps");
            this.processor.stop();
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(final SessionClosedEvent clearRecordingEvent) {
            // Clearing the list makes closed delete the directory instead of publishing a result.
            // Frame writes still pending are awaited before that.
            this.mRecordedFrames.clear();
            return this.transitionTo("closed");
        }

        @StateEntryHandler(state = "recording")
        public void recordingEntry() {
            // Without a Robot the recording ends before any capture. The recorder's startRecording
            // state treats this stop as a failed start.
            if (this.processor.robot == null) {
                this.processor.publish(new RecordingStoppedEvent());
            }
            else {
                this.processor.publish(new RecordingStartedEvent(this.processor.endTimeMillis));
                DebugUtilities.printTrace("Screen Capture started");
            }
        }

        @StateEventHandler(state = "recording")
        public EventStatus recording(final FrameCapturedEvent event) {
            final Point p1 = event.position;
            // Converts the pointer position to coordinates relative to the area: with the area at
            // (1920, 0) and the pointer at (2000, 100), the result is (80, 100).
            final Point relativePosition = new Point(p1.x - this.processor.captureArea.x, p1.y - this.processor.captureArea.y);
            final BufferedImage image = this.processor.robot.createScreenCapture(this.processor.captureArea);
            // The index is the list size before adding, so frames are numbered 0, 1, 2 in capture
            // order.
            final CapturedFrame frame = new CapturedFrame(this.mRecordedFrames.size(), relativePosition, event.timestamp, image);
            this.mRecordedFrames.add(frame);
            // Published before processing so that listeners such as the recorder can count the
            // frame at once.
            this.processor.publish(frame);
            // Registered on the actor thread before the task is submitted, so closed cannot pass
            // the phaser before this task arrives. The finally block deregisters even if
            // processFrame throws.
            this.mPendingFrames.register();
            ThreadCache.getUnderlyingThreadCache().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        StateMachine.this.processor.processFrame(frame);
                    }
                    finally {
                        StateMachine.this.mPendingFrames.arriveAndDeregister();
                    }
                }
            });
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = "recording")
        public EventStatus recording(final RecordingStoppedEvent event) {
            return this.transitionTo("closed");
        }
    }
}
