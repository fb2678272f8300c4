/*
 * Tracks the windows of one session in insertion-ordered sets guarded by this object's monitor.
 * Adding a viewing frame, or a mainframe that is an AWT window, also enters it in the general
 * window set, and removing it takes it out of both. Getters return copies, so callers can iterate
 * while other threads change the sets. closeAll empties every set under the lock, then closes the
 * frames and disposes of the rest outside it.
 */
package Viewer.Session;

import GuiUtilities.Event.RebroadcastDispatcher;

import Viewer.Gui.Mainframe.Mainframe;
import Viewer.Gui.Mainframe.MainframeListener;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The windows of a session: its viewing frames, its other mainframes and any other window it
 * must close, lock or hide with the session. Viewing frames send their events through the
 * session's dispatcher.
 */
public class SessionWindows {

    private final RebroadcastDispatcher dispatcher;
    /**
     * Each entry here is also put in windows, so getWindows and getWindowCount include viewing
     * frames.
     */
    private final Set<ViewingFrame> viewingFrames = new LinkedHashSet<>();
    private final Set<Mainframe> mainframes = new LinkedHashSet<>();
    private final Set<Window> windows = new LinkedHashSet<>();
    /**
     * These listeners are only kept here; getMainframeHandles hands out a copy of them.
     */
    private final Set<MainframeListener> mainframeListeners = new LinkedHashSet<>();

    public SessionWindows(RebroadcastDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The dispatcher that session events go through. */
    public RebroadcastDispatcher getDispatcher() {
        return dispatcher;
    }

    public synchronized Set<ViewingFrame> getViewingFrames() {
        // A copy, so iterating it cannot fail when a frame is added or removed meanwhile.
        return new LinkedHashSet<>(viewingFrames);
    }

    public synchronized void addViewingFrame(ViewingFrame frame) {
        viewingFrames.add(frame);
        windows.add(frame);
    }

    public synchronized void removeViewingFrame(ViewingFrame frame) {
        viewingFrames.remove(frame);
        windows.remove(frame);
    }

    public synchronized void addWindow(Window window) {
        windows.add(window);
    }

    public synchronized void removeWindow(Window window) {
        windows.remove(window);
    }

    public synchronized ImmutableSet<Window> getWindows() {
        return ImmutableSet.copyOf(windows);
    }

    public synchronized int getWindowCount() {
        return windows.size();
    }

    public synchronized void addMainframe(Mainframe mainframe) {
        mainframes.add(mainframe);
        // A mainframe that is not an AWT window is tracked as a mainframe only.
        if (mainframe instanceof Window) {
            windows.add((Window) mainframe);
        }
    }

    public synchronized void removeMainframe(Mainframe mainframe) {
        mainframes.remove(mainframe);
        if (mainframe instanceof Window) {
            windows.remove((Window) mainframe);
        }
    }

    public synchronized void addMainframeListener(MainframeListener listener) {
        mainframeListeners.add(listener);
    }

    public synchronized void removeMainframeListener(MainframeListener listener) {
        mainframeListeners.remove(listener);
    }

    /** Returns the listeners of the session's mainframes. */
    public synchronized Set<MainframeListener> getMainframeHandles() {
        return new LinkedHashSet<>(mainframeListeners);
    }

    /**
     * Closes every viewing frame, then disposes of every other window, and forgets them all.
     */
    public void closeAll() {
        List<ViewingFrame> frames;
        List<Window> others;
        // Copying and clearing happen in one synchronized block; closing and disposing run after
        // it, so the lock is not held while windows close.
        synchronized (this) {
            frames = new ArrayList<>(viewingFrames);
            others = new ArrayList<>(windows);
            // Viewing frames are dropped from the other windows so each gets close() and not
            // dispose() too: windows {frameA, dialogB} with viewingFrames {frameA} gives frames
            // [frameA], others [dialogB].
            others.removeAll(frames);
            viewingFrames.clear();
            mainframes.clear();
            windows.clear();
        }
        for (ViewingFrame frame : frames) {
            // A frame that fails to close is logged and the loop goes on to the remaining frames
            // and windows.
            try {
                frame.close();
            } catch (RuntimeException e) {
                DebugUtilities.printException("Unable to close frame " + frame.getTitle(), e);
            }
        }
        for (Window window : others) {
            window.dispose();
        }
    }
}
