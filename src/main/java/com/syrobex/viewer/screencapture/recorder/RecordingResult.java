/*
 * Holds a finished recording's temporary directory and its frame sequence. The recorder compares
 * this directory with its own processor's directory before it delivers the result.
 */
package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.FrameSequence;

public class RecordingResult
{
    public final String directory;
    public final FrameSequence frames;
    
    public RecordingResult(final String directory, final FrameSequence frames) {
        this.directory = directory;
        this.frames = frames;
    }
}
