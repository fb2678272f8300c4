/*
 * Gathers one directory per requested series, reusing cached directories where possible and
 * fetching the rest. A series counts as cached when its storage directory exists, is not locked
 * and holds one file per SOP instance. Each remaining series gets an output subdirectory named by
 * its study UID. Fetches run on a scheduler bounded to three threads, and the resulting tasks are
 * exported one by one on a scheduler bounded to one. A settable future completes when the merged
 * stream finishes or fails. retrieveStudies blocks on that future and returns the union of both
 * sets of directories.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.dicomstorage.DicomStorageManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Retrieves a set of studies using the given fetcher, if the studies
 * were not already in the local cache.
 */
public class StudyRetriever
{
  private static final String LOCK_NAME = "IntegrationCheckLock";

  static Set<File> retrieveStudies(Set<LoadedSeries> requested,
      Predicate<LoadedSeries> predicate, StudyFetcher retriever, File tempDir)
      throws IOException
  {
    // A set, so two series from the same study, which share one output subdirectory, contribute
    // that directory only once.
    Set<File> result = Sets.newHashSet();

    // check which series we can use directly from the cache
    Map<LoadedSeries, File> completed = findCompletedStudies(requested);
    result.addAll(completed.values());

    // retrieve and export the studies not found in the cache
    Future<List<File>> future = retrieveAsync(
        Sets.difference(requested, completed.keySet()), predicate, retriever,
        tempDir);
    try {
      // Blocks until every fetch and export has finished. A failure in either arrives wrapped in
      // an ExecutionException and is rethrown as an IOException.
      result.addAll(future.get());
    }
    catch (InterruptedException | ExecutionException e) {
      throw new IOException(e);
    }

    return result;
  }

  // search the cache for all requested series
  private static Map<LoadedSeries, File> findCompletedStudies(Set<LoadedSeries> requested)
      throws IOException
  {
    Map<LoadedSeries, File> result = Maps.newHashMap();
    for (LoadedSeries series : requested) {
      File dir = getStudyDirectory(series);
      if (isStudyComplete(series, dir)) {
        result.put(series, dir);
      }
    }

    return result;
  }

  @VisibleForTesting
  static boolean isStudyComplete(LoadedSeries series, File directory)
  {
    // The cheapest checks run first, so a missing directory is never locked or counted.
    return directory.exists() && isDirectoryFree(directory)
        && hasAllImages(series, directory);
  }

  private static boolean isDirectoryFree(File directory)
  {
    try {
      // A null lock means another holder has the directory, so the series is treated as not yet
      // complete.
      DirectoryLock lock = DirectoryLock.tryLock(directory, LOCK_NAME);
      if (lock == null) {
        return false;
      }
      // if it was free, we now own the lock so release it
      lock.release();
      // Deleting the lock file leaves no trace of this probe in the cache directory.
      lock.getLockFile().delete();
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }

  @VisibleForTesting
  static File getStudyDirectory(LoadedSeries series)
  {
    return SeriesPrefetcher.seriesDirectory(
        DicomStorageManager.getInstance().getStorageDirectory(), series);
  }

  private static boolean hasAllImages(LoadedSeries series, File location)
  {
    if (!location.isDirectory()) {
      return false;
    }

    // A series whose header lists 120 SOP instances is complete only with exactly 120 entries in
    // the directory; 119 or 121 entries fail the check.
    return series.getSeriesHeader().getImageSopInstances().size() == location.listFiles().length;
  }

  private static File createSubdirectory(String child, File parent)
      throws IOException
  {
    File dir = new File(parent, child);
    // An existing directory is reused as it is; the only error is mkdirs failing.
    if (!dir.isDirectory()) {
      if (!dir.mkdirs()) {
        throw new IOException("Cannot create temporary directory \"" + dir
            + "\"");
      }
    }
    return dir;
  }

  // retrieves the requested studies asynchronously, each into its own
  // subdirectory of the output directory.
  private static Future<List<File>> retrieveAsync(Set<LoadedSeries> requested,
      Predicate<LoadedSeries> predicate, StudyFetcher retriever, File outputDir)
      throws IOException
  {
    // note: simple 2-step process: create retrieval tasks,
    // then convert tasks into future
    List<File> result = Lists.newArrayList();
    SettableFuture<List<File>> future = SettableFuture.create();

    List<Observable<StudyRetrievalTask>> retrievals = createRetrievals(
        requested, predicate, result, retriever, outputDir);
    // Merging lets all series proceed concurrently. For an empty set, the merged stream completes
    // at once and the future receives an empty list.
    Observable<StudyRetrievalTask> tasks = Observable.merge(retrievals);

    tasks.subscribe(createObserver(future, result));
    return future;
  }

  private static Observer<StudyRetrievalTask> createObserver(
      final SettableFuture<List<File>> future, final List<File> result)
  {
    return new Observer<StudyRetrievalTask>()
    {
      @Override
      public void onCompleted()
      {
        // result was filled with every output directory while the tasks were being created, so it
        // is already complete here.
        future.set(result);
      }

      @Override
      public void onError(Throwable t)
      {
        future.setException(t);
      }

      @Override
      public void onNext(StudyRetrievalTask task)
      {
        try {
          task.process();
        }
        catch (DicomException | IOException e) {
          // Records the first failure. A SettableFuture ignores later set or setException calls,
          // so the later onCompleted cannot replace the failure with a result.
          future.setException(e);
        }
      }
    };
  }

  private static List<Observable<StudyRetrievalTask>> createRetrievals(
      Set<LoadedSeries> studies, Predicate<LoadedSeries> predicate, List<File> result,
      StudyFetcher retriever, File directory) throws IOException
  {
    // setup the retrieval threads.
    Scheduler resolutionThreads = Schedulers.from(new BoundedExecutor(
        COPY_THREADS));
    Scheduler loadThreads = Schedulers.from(new BoundedExecutor(LOAD_THREADS));

    // create the retrieval tasks
    List<Observable<StudyRetrievalTask>> tasks = Lists.newArrayList();
    for (LoadedSeries series : studies) {
      // Created before any fetch starts and named by study UID, so series from the same study are
      // exported into one directory.
      File output = createSubdirectory(series.getStudyUid(), directory);
      result.add(output);
      Callable<StudyRetrievalTask> call = createRetrievalTask(series,
          predicate, directory, output, retriever);
      tasks.add(runOn(call, resolutionThreads, loadThreads));
    }
    return tasks;
  }

  private static Callable<StudyRetrievalTask> createRetrievalTask(
      final LoadedSeries series, final Predicate<LoadedSeries> predicate,
      final File parent, final File output, final StudyFetcher retriever)
  {
    return new Callable<StudyRetrievalTask>()
    {
      @Override
      public StudyRetrievalTask call() throws DicomException, IOException
      {
        // The parent directory receives the temporary fetch directory, and output receives the
        // exported series.
        return retrieveStudy(series, predicate, retriever, output, parent);
      }
    };
  }

  private static <T> Observable<T> runOn(final Callable<T> call,
      Scheduler source, Scheduler target)
  {
    Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>()
    {
      @Override
      public void call(Subscriber<? super T> subscriber)
      {
        // Emits exactly one value and then completes, or emits only an error if the callable
        // throws. subscribeOn runs the callable on the source scheduler, and observeOn delivers
        // its result on the target scheduler.
        try {
          T t = call.call();
          subscriber.onNext(t);
          subscriber.onCompleted();
        }
        catch (Throwable t) {
          subscriber.onError(t);
        }
      }
    }).subscribeOn(source);
    return observable.observeOn(target);
  }

  private static StudyRetrievalTask retrieveStudy(LoadedSeries series,
      Predicate<LoadedSeries> predicate, StudyFetcher fetcher, File outputDir,
      File parentDir) throws DicomException, IOException
  {
    File studyDir = null;
    DicomObjectProvider source = null;
    // Series rejected by the predicate are not fetched. Their task gets a null provider and no
    // temporary directory, so there is nothing to delete afterwards.
    if (predicate.apply(series)) {
      // create a self-destructing directory for the retrieved study
      // note: this will be deleted after processing
      studyDir = new File(parentDir, UUID.randomUUID().toString());
      source = fetcher.retrieve(series, studyDir);
    }
    return new StudyRetrievalTask(series, source, outputDir,
        Optional.fromNullable(studyDir));
  }

  /**
   * A single export thread, so the task.process calls in onNext run one after another.
   */
  private static final int LOAD_THREADS = 1;
  private static final int COPY_THREADS = 3;
}
