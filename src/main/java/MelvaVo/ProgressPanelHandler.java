/*
 * Runs an action over every viewing frame of every open session, as one task queued on the Swing
 * event thread when the handler is constructed. A volatile cancel flag, which any thread may set,
 * is checked when the task starts and again before each frame. Cancelling before the task starts
 * skips it entirely, and onComplete is not run. Cancelling mid-run stops the remaining frames, but
 * the count is still logged and onComplete still runs.
 */
package MelvaVo;

import TimeUtilities.StopWatch;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

class ProgressPanelHandler {
  /**
   * Numbers handlers from 1 upward so each one's log lines carry a distinct prefix.
   */
  private static int instanceCounter = 1;

  /**
   * Volatile so that a cancel from another thread is seen by the loop running on the event thread.
   */
  private volatile boolean cancelled;
  private final String taskName;
  private final String logPrefix;

  ProgressPanelHandler(
      String taskName,
      Consumer<ViewingFrame> taskAction,
      Runnable onComplete) {

    this.taskName = taskName;
    this.logPrefix = "ProgressPanelHandler-" + instanceCounter++ + ": ";
    this.cancelled = false;

    // Scheduling happens inside the constructor, so creating a handler is what starts the work.
    scheduleOnEdt(taskAction, onComplete);
  }

  final void cancel() {
    cancelled = true;
    DebugUtilities.printTrace(logPrefix + "Cancelled " + taskName);
  }

  private void scheduleOnEdt(Consumer<ViewingFrame> taskAction, Runnable onComplete) {
    DebugUtilities.printTrace(logPrefix + "Scheduled on EDT " + taskName);

    // The stopwatch starts at scheduling time, so the logged elapsed time includes the wait in the
    // event queue as well as the processing.
    StopWatch stopWatch = new StopWatch().start();
    SwingUtilities.invokeLater(
        () ->
            {
              if (cancelled) {
                DebugUtilities.printTrace(logPrefix + "Skipping " + taskName + " (already cancelled)");
              } else {
                // Frames are gathered when the task runs on the event thread, not when the handler
                // is constructed, so sessions opened in between are included.
                List<ViewingFrame> frames = collectFrames();
                DebugUtilities.printTrace(logPrefix + "Processing " + taskName + " on " + frames.size() + " ViewingFrames");

                int processedCount = 0;

                for (int i = 0; i < frames.size(); i++) {

                  if (cancelled) {
                    break;
                  }
                  // Counts only frames actually handed to the action. If cancelled after two of
                  // five frames, the log reports 2.
                  processedCount++;

                  taskAction.accept(frames.get(i));
                }

                DebugUtilities.printTrace(logPrefix + "Processed " + taskName + " on " + processedCount + " ViewingFrames, elapsed time=" + stopWatch.getElapsedTimeUiString());

                onComplete.run();
              }
            });
  }

  private List<ViewingFrame> collectFrames() {
    return SessionManager
        .getInstance()
        .getSessions()
        .stream()
        .map(s -> s.getMainframes())
        .flatMap(Set::stream)
        .collect(Collectors.toList());
  }

  @Override
  public String toString() {
    return logPrefix + taskName;
  }
}
