/*
 * Polls the outgoing series library and shows each batch of series sent together as one task in
 * the task queue. A repeating Swing timer, or a request for this task type from the queue's
 * factory, calls updateTaskList. That method loads entries on a single-thread executor and hands
 * them to regroupSeries on the event thread. Series queued under a second apart are grouped, and
 * each group gets an existing or new tracker keyed by its date. Their states are folded into one
 * state that sets the tracker's message, meter and finish flag, and starting an update cancels the
 * one still running.
 */
package com.syrobex.viewer.taskmanagement;

import DataStructures.CollectionUtilities;

import MelvaVo.TaskProperty;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomsearch.StoreScuExtender;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.BiPredicate;

import javax.swing.Timer;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

import Viewer.Util.ViewerLog;

public class OutgoingSeriesTracker {
    public static final boolean ENABLED = true;
    private static final int UPDATE_PERIOD_MS = 10000;
    /**
     * Used both to register trackers and to recognise this tracker's requests in the queue's
     * factory.
     */
    final static TaskType TASK_TYPE =
        new TaskType(StoreScuExtender.SEND_TO_MENU_LABEL, Messages.getString("OutgoingQueueTracker.Send.TaskType.ShortName"));

    private Timer refreshTimer;
    private final TaskQueue taskQueue;
    private final Executor executor;
    private TaskController updateTask;
    /**
     * Maps a group date to its list of entries; replaced as a whole by each regroup.
     */
    Map entriesByDate = new HashMap();

    private static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("0");
    static {
        INTEGER_FORMAT.setDecimalSeparatorAlwaysShown(false);
    }

    private static final Transformer ENTRY_TRANSFORMER = new Transformer() {
        @Override
        public Object transform(Object input) {
            DataModel dataModel = (DataModel)input;
            return new OutgoingSeriesEntry(dataModel);
        }
    };

    public OutgoingSeriesTracker(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;

        // Each tracker has its own executor with a bound of 1 for its loads.
        executor = new BoundedExecutor(1, ThreadCache.getUnderlyingThreadCache());
        // The factory never builds a task: for this type it starts a fresh load and returns null.
        this.taskQueue.addTaskFactory(new TaskFactory() {
            @Override
            public Task get(TaskType type) {
                if (OutgoingSeriesTracker.TASK_TYPE.equals(type)) {
                    updateTaskList();
                }
                return null;
            }
        });
    }

    public void start() {
        // Stopping first keeps a second start from leaving two timers running.
        stop();
        refreshTimer = new Timer(UPDATE_PERIOD_MS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateTaskList();
            }
        });

        // An initial delay of 0 loads at once, then every 10 s; coalescing merges ticks that pile
        // up while the event thread is busy.
        refreshTimer.setCoalesce(true);
        refreshTimer.setRepeats(true);
        refreshTimer.setInitialDelay(0);
        refreshTimer.start();
    }

    /**
     * Stops polling and cancels any load in flight; the next start creates a new timer.
     */
    public void stop() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }

        cancelUpdate();
    }

    public void updateTaskList() {
        // Only the latest load should deliver, so the previous one is cancelled first.
        cancelUpdate();

        ErrorHandler errorHandler = new ErrorLogger("Unexpected exception while updating the task list") {
            @Override
            public void handleSuccess(Object entries) {
                // Delivered on the event thread through EVENT_THREAD_INVOKER; failures go to the
                // ErrorLogger with the given message.
                regroupSeries((List) entries);
            }
        };

        updateTask = CallableUtilities.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                // Runs on the executor, off the event thread.
                OutgoingSeriesLibrary library = OutgoingSeriesLibrary.getOutgoingSeriesLibrary();

                List<DataModel> models = library.getOutgoingSeries();
                List<OutgoingSeriesEntry> entries = new ArrayList<OutgoingSeriesEntry>(models.size());

                for (DataModel model : models) {
                    entries.add(new OutgoingSeriesEntry(model));
                }

                return entries;
            }
        }, errorHandler, Invoker.EVENT_THREAD_INVOKER, executor);
    }

    private void removeEntries(List objects) {
        List<OutgoingSeriesEntry> entries = (List<OutgoingSeriesEntry>)CollectionUtilities.collectIgnoreNull(objects,
            ENTRY_TRANSFORMER);
        for (OutgoingSeriesEntry entry : entries) {
            entriesByDate.remove(new Date(entry.getTimestamp()));
        }
        deleteOutgoingSeries(entries);
    }

    private void deleteOutgoingSeries(final List entries) {
        executeWithErrorLog(new Callable() {
            @Override
            public Object call() throws Exception {
                for (Iterator itr = entries.iterator(); itr.hasNext();) {
                    OutgoingSeriesEntry entry = (OutgoingSeriesEntry)itr.next();
                    entry.delete();
                }
                return null;
            }
        }, "Error deleting outgoing series entry");
        cancelUpdate();
    }

    /*
     * Groups outgoing series that where sent at the same time
     */
    final void regroupSeries(List outgoingSeries) {
        // Each series is keyed by the time it was queued (which, unlike its last-update time,
        // stays put as it is sent) as a Long in milliseconds. Two keys count as related when they
        // are under 1 s apart: 10 000 and 10 800 are related, while 10 000 and 11 000 are not.
        Map seriesByDate = CollectionUtilities.groupRelated(outgoingSeries,
            new Transformer() {
                @Override
                public Object transform(Object entry) {
                    OutgoingSeriesEntry series = (OutgoingSeriesEntry)entry;
                    return new Long(series.getTimestamp());
                }
            }, new BiPredicate() {
                @Override
                public boolean test(Object first, Object second) {
                    long diff = Math.abs(((Long)first).longValue() - ((Long)second).longValue());
                    return diff < 1000;
                }
            });

        // Filled locally and assigned to the field only at the end, so the field is never seen
        // half built.
        Map entriesByDate = new HashMap();

        CollectionUtils.forAllDo(seriesByDate.keySet(), new Closure() {
            @Override
            public void execute(Object input) {
                List value = (List)seriesByDate.get(input);
                // The group's Long key becomes the tracker date, used both to find the tracker and
                // to key the entries.
                Date seriesDate = new Date(((Long)input).longValue());
                entriesByDate.put(seriesDate, value);

                TaskTracker tracker = null;

                // Reuses the tracker the queue already has for this date, so repeated polls update
                // one task instead of adding another.
                if ((tracker = taskQueue.findTracker(seriesDate)) == null) {
                    tracker = createTracker(seriesDate);
                }

                updateProgress(value, tracker);
            }
        });

        this.entriesByDate = entriesByDate;
    }

    private void updateProgress(List entries, TaskTracker tracker) {
        // Done tasks are left alone, so later polls don't reopen or overwrite a finished or
        // cancelled task.
        if (tracker.getTask().isDone()) {
            return;
        }

        int completeCount = countFinished(entries);
        long lastUpdate = latestUpdate(entries, tracker);
        OutgoingSeries firstSeries = (OutgoingSeries)entries.get(0);
        // The first entry's AE display name is shown for the whole group.
        String aeInfo = firstSeries.getAeInfo().getDisplayName();

        tracker.setLastUpdated(lastUpdate);

        tracker.setDescription(entries.size() + Messages.getString("OutgoingQueueTracker.Series.Tracker.Message"));
        tracker.setMeterVisible(false);
        tracker.getProperties().setProperty(TaskProperty.AE_TITLE.getKey(), aeInfo);

        OutgoingSeries.StoreState state = aggregateState(entries);

        reportState(tracker, state, completeCount, entries);
    }

    private long latestUpdate(List entries, TaskTracker tracker) {
        // Starts from the task's own last update time, so the value never moves backwards.
        long latestTime = tracker.getTask().getLastUpdateTime();
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            OutgoingSeries series = (OutgoingSeries)iter.next();
            latestTime = Math.max(latestTime, series.getLastUpdated().getTime());
        }
        return latestTime;
    }

    /**
     * FAILED and SENT both count as finished.
     */
    private int countFinished(List entries) {
        int count = 0;

        for (Iterator i = entries.iterator(); i.hasNext();) {
            OutgoingSeries series = (OutgoingSeries)i.next();
            if (series.getState() == OutgoingSeries.FAILED
                || series.getState() == OutgoingSeries.SENT) {
                count++;
            }
        }

        return count;
    }

    /**
     * A CANCELED, SENDING or IMPORTING series decides at once, whichever comes first in the list.
     * Otherwise pending mixed with finished reads as SENDING, for example one PENDING and two
     * SENT. All pending gives PENDING, then FAILED wins over SENT, and a list with none of these
     * states gives IMPORTING.
     */
    private OutgoingSeries.StoreState aggregateState(List entries) {
        boolean anyPending = false;
        boolean anyFailed = false;
        boolean anySent = false;

        for (Iterator i = entries.iterator(); i.hasNext();) {
            OutgoingSeries series = (OutgoingSeries)i.next();

            if (series.getState() == OutgoingSeries.CANCELED) {
                return OutgoingSeries.CANCELED;
            } else if (series.getState() == OutgoingSeries.SENDING) {
                return OutgoingSeries.SENDING;
            } else if (series.getState() == OutgoingSeries.IMPORTING) {
                return OutgoingSeries.IMPORTING;
            } else if (series.getState() == OutgoingSeries.PENDING) {
                anyPending = true;
            } else if (series.getState() == OutgoingSeries.FAILED) {
                anyFailed = true;
            } else if (series.getState() == OutgoingSeries.SENT) {
                anySent = true;
            }
        }

        if (anyPending && (anyFailed || anySent)) {
            return OutgoingSeries.SENDING;
        } else if (anyPending) {
            return OutgoingSeries.PENDING;
        } else if (anyFailed) {
            return OutgoingSeries.FAILED;
        } else if (anySent) {
            return OutgoingSeries.SENT;
        } else {
            return OutgoingSeries.IMPORTING;
        }
    }

    private void reportState(TaskTracker tracker, OutgoingSeries.StoreState state, int completeCount, List entries) {
        int entryCount = entries.size();

        if (state == OutgoingSeries.PENDING) {
            tracker.setProgressMessage(Messages.getString("OutgoingQueueTracker.Pending.Tracker.Progress.Message"));
            tracker.setProgressState(ProgressState.WAITING);
        } else if (state == OutgoingSeries.SENT) {
            tracker.setProgressMessage(completeCount + "/" + entryCount
                + Messages.getString("OutgoingQueueTracker.Series.PendingState.Tracker.Progress.Message"));
            // The meter fraction is finished over total; 3 of 4 gives 0.75.
            tracker.advanceMeter((double)completeCount / (double)entryCount);
            tracker.setMeterVisible(true);

            tracker.setDescription(MessageFormat.format(Messages.getString("OutgoingQueueTracker.SeriesSentSuccessfully.Tracker.Message"),
                entryCount));
            tracker.setFinished(true);

            tracker.setProgressState(ProgressState.COMPLETED);
        } else if (state == OutgoingSeries.FAILED) {
            // Filters a copy down to FAILED series to count errors, and everything else counts as
            // completed; 5 entries with 2 failed gives 2 errors and 3 completed.
            Collection failedSeries = new HashSet(entries);

            Predicate failedPredicate = new Predicate() {
                @Override
                public boolean evaluate(Object series) {
                    return ((OutgoingSeries)series).getState() == OutgoingSeries.FAILED;
                }
            };
            CollectionUtils.filter(failedSeries, failedPredicate);

            int errorCount = failedSeries.size();
            int completedCount = entryCount - errorCount;

            tracker.setProgressMessage(Messages.getString("OutgoingQueueTracker.Errors.Tracker.Progress.Message"));
            tracker.setDescription(MessageFormat.format(Messages.getString("OutgoingQueueTracker.SeriesErrorsCompleted.Tracker.Message"),
                errorCount, completedCount));
            tracker.setFinished(true);

            tracker.setProgressState(ProgressState.COMPLETED);
        } else if (state == OutgoingSeries.SENDING) {
            tracker.setProgressMessage(completeCount + "/" + entryCount
                + Messages.getString("OutgoingQueueTracker.Series.SendingState.Tracker.Progress.Message"));
            tracker.advanceMeter((double)completeCount / (double)entryCount);
            tracker.setMeterVisible(true);

            tracker.setProgressState(ProgressState.IN_PROGRESS);
        } else if (state == OutgoingSeries.CANCELED) {
            // markCanceled then sets the tracker finished with the CANCELED state.
            tracker.cancel();
            markCanceled(tracker);
        } else if (state == OutgoingSeries.IMPORTING) {
            tracker.setProgressState(ProgressState.IN_PROGRESS);
            tracker.setProgressMessage(Messages.getString("OutgoingQueueTracker.Importing.Tracker.Progress.Message"));
            tracker.setMeterVisible(false);
        } else {
            // Any other state shows its raw name and is logged as a warning.
            tracker.setProgressMessage(state.name());
            tracker.setMeterVisible(false);

            ViewerLog.warn("Unknown state: " + state.name());
        }
    }

    private TaskTracker createTracker(Date seriesDate) {
        TaskTracker tracker = taskQueue.addTask(TASK_TYPE, new OutgoingSeriesTask(this, seriesDate));
        // The start time is the group's key time, the time its first series was queued.
        tracker.setStartTime(seriesDate.getTime());

        return tracker;
    }

    private void markCanceled(TaskTracker tracker) {
        tracker.setFinished(true);
        tracker.setProgressState(ProgressState.CANCELED);
    }

    private void executeWithErrorLog(Callable task, String errorMessage) {
        CallableUtilities.execute(task, new ErrorLogger(errorMessage), Invoker.EVENT_THREAD_INVOKER, executor);
    }

    /**
     * Does nothing before the first load has been started.
     */
    final void cancelUpdate() {
        if (updateTask != null) {
            updateTask.cancel();
        }
    }
}
