/*
 * Runs the review of one recording. Entering idle starts encoding the JPEG frames in the session
 * directory; EncodingStartedEvent moves to encoding, and EncodingFinishedEvent enables the view's
 * send button. A SendRequest then uploads the files on a pooled thread and waits for
 * UploadCompleteEvent, while session hide and show events hide and show the view. A
 * SessionClosedEvent, a DiscardEvent or a finished upload each end in closed. Closed closes the
 * view, stops the actor and deletes the recording in the background.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.EncodingFinishedEvent;
import MelvaVo.EncodingStartedEvent;
import MelvaVo.LogFileUploader;
import MelvaVo.VideoEncoder;

import Viewer.Event.SessionClosedEvent;
import Viewer.Session.SessionShowEvent;
import Viewer.Session.SessionHideEvent;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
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
import com.syrobex.tools.lib.statemachine.StateExitHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.viewer.screencapture.ScreenCaptureConfig;
import com.syrobex.viewer.screencapture.recorder.JpegFrameProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class ReviewerActor extends EdtStateMachineActor
{
    final LogFileUploader uploader;
    final ReviewerView view;
    final String sessionDirectory;
    final VideoEncoder encoder;
    private static final String ACTOR_NAME = "ReviewerActor";
    private static final String ENCODING_STATE = "encoding";
    private static final String DONE_ENCODING_STATE = "doneEncoding";
    private static final String UPLOADING_FILES_STATE = "uploadingFiles";
    
    public ReviewerActor(final EventBus eventBus, final ReviewerFactory factory, final String sessionDirectory, final LogFileUploader uploader, final String encoderCmd) {
        // The session directory is part of the name, so reviewers of different recordings get
        // different actor names.
        super(ACTOR_NAME + "_" + sessionDirectory, eventBus, ScreenCaptureConfig.DEFAULT);
        this.encoder = new VideoEncoder(eventBus, encoderCmd);
        this.uploader = uploader;
        this.sessionDirectory = sessionDirectory;
        // The view receives this actor as the target for user actions such as DiscardEvent.
        this.view = factory.createView(this);
        this.init();
    }
    
    protected AbstractStateMachine createStateMachine(final String name) {
        return new StateMachine(this, name);
    }
    
    /**
     * Session events come from the bus, so each open reviewer follows the session's hide, show and
     * close.
     */
    @Override
    protected void subscribeEventHandlers() {
        this.subscribe(SessionClosedEvent.class);
        this.subscribe(SessionHideEvent.class);
        this.subscribe(SessionShowEvent.class);
    }
    
    @Override
    protected void unsubscribeEventHandlers() {
        this.unsubscribe(SessionClosedEvent.class);
        this.unsubscribe(SessionHideEvent.class);
        this.unsubscribe(SessionShowEvent.class);
    }
    
    /**
     * The upload runs on a pooled thread so the actor keeps handling events; the uploadingFiles
     * state waits for UploadCompleteEvent.
     */
    final void uploadFiles(final String tempDirectory) {
        ThreadCache.getUnderlyingThreadCache().submit(new UploadRecordingTask(this, tempDirectory));
    }
    
    /**
     * Writes the notes to Notes.txt in the session directory, replacing any earlier file. If the
     * file cannot be created, the error is only logged.
     */
    static void writeNotes(final File sessionDir, final String userNotes) {
        try {
            final File notesFile = new File(sessionDir + File.separator + "Notes.txt");
            final PrintWriter notesWriter = new PrintWriter(notesFile);
            notesWriter.write(userNotes);
            notesWriter.close();
        }
        catch (FileNotFoundException e) {
            DebugUtilities.printException("Screen Capture: an error occured while exporting the user notes", e);
        }
    }
    
    /**
     * Matches by suffix only, for example Notes.txt written by writeNotes or any file ending in
     * .avi.
     */
    static boolean isExportFile(final File f) {
        return f.getName().endsWith(".avi") || f.getName().endsWith(".txt");
    }
    
    @Override
    protected Object getInitialBehavior(final String name) {
        return this.createStateMachine(name);
    }

    @States(states = { @State(name = "idle", parent = "top"), @State(name = "encoding", parent = "top"), @State(name = "doneEncoding", parent = "top"), @State(name = "uploadingFiles", parent = "top") })
    public static class StateMachine extends AbstractStateMachine
    {
        final ReviewerActor actor;

        public StateMachine(final ReviewerActor actor, final String name) throws StateMachineBuildingException {
            super(name, ScreenCaptureConfig.DEFAULT);
            this.actor = actor;
        }

        @InitialState(init = "idle")
        public final void initial() {
        }

        // Reached from every state through the top handlers, or after the upload completes. The
        // delete task is submitted only after the view has been closed and the actor stopped.
        @FinalState
        public final void closed() {
            this.actor.view.close();
            this.actor.stop();
            ThreadCache.getUnderlyingThreadCache().submit(new DeleteRecordingTask(this));
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(final SessionClosedEvent closeEvent) {
            return this.transitionTo("closed");
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(final DiscardEvent discardEvent) {
            return this.transitionTo("closed");
        }

        // Hiding does not change the state, so encoding or uploading continues while the view is
        // hidden.
        @StateEventHandler(state = "top")
        public final EventStatus top(final SessionHideEvent hideEvent) {
            this.actor.view.hide();
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = "top")
        public final EventStatus top(final SessionShowEvent showEvent) {
            this.actor.view.show();
            return ReturnStatus.HANDLED;
        }

        // Starts the encoder as soon as the machine enters idle. It passes this actor, the session
        // directory and the same sc%04d.jpg pattern that the JPEG processor writes.
        @StateEntryHandler(state = "idle")
        public final void idleEntry() {
            this.actor.encoder.encode(this.actor, this.actor.sessionDirectory, JpegFrameProcessor.FILE_NAME_PATTERN);
        }

        @StateEventHandler(state = "idle")
        public final EventStatus idle(final EncodingStartedEvent encodeToVideoEvent) {
            return this.transitionTo("encoding");
        }

        // Send stays disabled until this event arrives, so nothing can be uploaded before the
        // video is finished.
        @StateEventHandler(state = "encoding")
        public EventStatus encoding(final EncodingFinishedEvent event) {
            this.actor.view.enableSend();
            return this.transitionTo("doneEncoding");
        }

        // Runs on any exit from encoding, including a close or discard in the middle of encoding,
        // so the encoder process is asked to stop each time. The trace is logged only when
        // destroyProcess returns true.
        @StateExitHandler(state = "encoding")
        public final void encodingExit() {
            if (this.actor.encoder.destroyProcess()) {
                DebugUtilities.printTrace(this.getName() + "] Destroying process encoding images in directory: " + this.actor.sessionDirectory);
            }
        }

        // Send is disabled first, so a second click has no effect, because SendRequest is handled
        // only in doneEncoding. The upload uses the directory carried by the request, not
        // sessionDirectory.
        @StateEventHandler(state = "doneEncoding")
        public final EventStatus doneEncoding(final SendRequest recording) {
            this.actor.view.disableSend();
            this.actor.uploadFiles(recording.directory);
            return this.transitionTo("uploadingFiles");
        }

        @StateEventHandler(state = "uploadingFiles")
        public final EventStatus uploadingFiles(final UploadCompleteEvent uploadCompleteEvent) {
            return this.transitionTo("closed");
        }
    }
}
