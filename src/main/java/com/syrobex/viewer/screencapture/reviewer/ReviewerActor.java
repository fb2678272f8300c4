package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.LogFileUploader;
import MelvaVo.VideoEncoder;

import Viewer.Event.OrientationAxes;
import Viewer.Session.LayoutStrategy;
import Viewer.Session.SessionHideEvent;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.EdtStateMachineActor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.viewer.screencapture.ScreenCaptureConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Drives one review of a recording: encodes the frames to video, waits for the user to send or
 * discard, uploads, then closes.
 */
public class ReviewerActor extends EdtStateMachineActor
{
    final LogFileUploader settings;
    final ReviewerView view;
    final String sessionDirectory;
    final VideoEncoder encoder;
    private static final String ACTOR_NAME = "ReviewerActor";
    private static final String ENCODING_STATE = "encoding";
    private static final String DONE_ENCODING_STATE = "doneEncoding";
    private static final String UPLOADING_FILES_STATE = "uploadingFiles";
    
    public ReviewerActor(final EventBus eventBus, final ReviewerFactory factory, final String sessionDirectory, final LogFileUploader settings, final String encoderCmd) {
        // The session directory in the name keeps each reviewer's name distinct.
        super(ACTOR_NAME + "_" + sessionDirectory, eventBus, ScreenCaptureConfig.DEFAULT);
        this.encoder = new VideoEncoder(eventBus, encoderCmd);
        this.settings = settings;
        this.sessionDirectory = sessionDirectory;
        // The view receives this actor before init() runs. init() stays last so every field is set
        // first.
        this.view = factory.createView(this);
        this.init();
    }
    
    protected AbstractStateMachine createStateMachine(final String name) {
        return new ReviewerActor$StateMachine(this, name);
    }
    
    @Override
    protected void subscribeEventHandlers() {
        this.subscribe(OrientationAxes.class);
        this.subscribe(SessionHideEvent.class);
        this.subscribe(LayoutStrategy.class);
    }
    
    @Override
    protected void unsubscribeEventHandlers() {
        this.unsubscribe(OrientationAxes.class);
        this.unsubscribe(SessionHideEvent.class);
        this.unsubscribe(LayoutStrategy.class);
    }
    
    /**
     * The upload runs on a ThreadCache thread, not on the actor's thread.
     */
    final void uploadFiles(final String tempDirectory) {
        ThreadCache.getUnderlyingThreadCache().submit(new ReviewerActor$1(this, tempDirectory));
    }
    
    /**
     * Writes userNotes to Notes.txt in sessionDir, replacing any existing file. A missing
     * directory is only logged.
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
     * The suffix match is case-sensitive: "Notes.txt" and "clip.avi" match, "clip.AVI" does not.
     */
    static boolean isExportFile(final File f) {
        return f.getName().endsWith(".avi") || f.getName().endsWith(".txt");
    }
    
    @Override
    protected Object getInitialBehavior(final String name) {
        return this.createStateMachine(name);
    }
}
