/*
 * Builds the list of log files to collect and runs the upkeep that keeps them bounded. Gathering
 * combines fixed file names in the temp directory, the newest matches in several external
 * directories, pattern matchers and configured match paths, capped at MAX_GATHERED_LOG_FILES.
 * rotateAndCleanLogs runs in the background: it first rotates the core logs with a timestamp
 * suffix, then prunes old rotated copies down to LOG_RETENTION_COUNT. dumpUserPreferences and
 * writeUserDescription write files under names that gatherLogFiles also looks for.
 */
package Viewer.Util;

import DataStructures.BoundedSet;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import Viewer.Preferences.PreferencesRoot;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.util.LogFileUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

/**
 * Gathers, rotates and cleans up the application log files.
 */
public class ViewerLogFileUtils
{
    /**
     * Accepts two timestamp forms, 14 digits or 8 digits, an underscore and 6 digits. For example,
     * CViewer_12345678_123456.log matches.
     */
    public static final String VIEWER_LOG_PATTERN = "^CViewer_\\d{14}\\.log$|^CViewer_\\d{8}_\\d{6}\\.log$";

    public static final String MMODAL_CAPTURE_LOG = "MModalCapture.log";
    /**
     * A name such as "X.log" produces ^X_\d{8}_\d{6}\.log$, the same form that cleanup and
     * gathering use for rotated copies.
     */
    public static final String MMODAL_CAPTURE_LOG_PATTERN = buildRotatedLogPattern(MMODAL_CAPTURE_LOG);
    public static final String JVM_CRASH_LOG_PATTERN = "^hs_err_pid.*\\.log$";

    /**
     * Number of matching files kept by each cleanup pass, for crash logs as well as rotated logs.
     */
    public static final int LOG_RETENTION_COUNT = 4;

    public static final int CRASH_LOG_RETENTION_COUNT = 4;
    public static final String DICOM_SCP_LOG_PATTERN = "^WrapperDicomScp\\.log$|^DicomScp.*\\.log$";
    public static final String DERBY_LOG = "derby.log";
    public static final String CVIEWER_LOG = "CViewer.log";
    private static final String INTELE_VIEWER_CONTROL_LOG = "MelvaVoControl.log";
    public static final String COM32_SERVER_LOG = "Com32Server.log";
    public static final String START_INTELE_VIEWER_LOG = "StartMelvaVo.log";
    public static final String CVIEWER_USER_PREFS = "CViewer_UserPrefs.xml";
    public static final String PS360_ERROR_LOG = "PS360Error.log";
    public static final String POWERSCRIBE_LOG = "powerscribe.log";
    public static final String POWERSCRIBE_API_LOG = "powerscribeapi.log";
    public static final String RAD_WHERE_AX_LOG_PATTERN = "^RadWhereAx_.*\\.log$";
    public static final String RAD_WHERE_COM_LOG_PATTERN = "^RadWhereCOM_.*\\.log$";
    public static final String MMODAL_CAPTURE_LOG_DIR = "C:\\MModal\\FluencyForImaging\\Reporting\\capturelogs\\";
    public static final String TXT_LOG_PATTERN = ".+\\.txt$";
    public static final String CSV_LOG_PATTERN = ".+\\.csv$";
    private static final String JSON_RPC_SERVER_LOG = "MelvaVo_jsonrpcserver.log";
    /**
     * Tried in order by findZvExtenderLog; the first root holding the log wins.
     */
    private static final String[] ZVISION_SEARCH_ROOTS = new String[]{System.getenv("ProgramFiles(x86)"),
            "C:\\Program Files (x86)",
            System.getenv("TEMP"),
            System.getenv("TMP") };
    private static final String ZVEXTENDER_LOG_SUFFIX = "\\Clario Medical\\zVision Extender\\logs\\zvExtender.log";

    /**
     * Upper bound on the list returned by gatherLogFiles; explicit files fill it before any
     * pattern matches.
     */
    private static final int MAX_GATHERED_LOG_FILES = 50;

    private static final String LOG_PREFIX = "ViewerLogFileUtils: ";
    private static final String USER_DESCRIPTION_LOG = "UserDescription.log";

    public static List<File> getLogFiles()
    {
        return gatherLogFiles(getTempDir(),
                              com.syrobex.viewer.dicomstorage.StorageLocations.getCacheDir());
    }

    /**
     * Explicit files are added before matcher results, so they take capacity first. The set keeps
     * insertion order, and cviewerLog is finally moved to the end.
     */
    @VisibleForTesting
    static List<File> gatherLogFiles(String tempDir,
                                     File cacheDir)
    {
        List<LogFileMatcher> matcherFiles;
        File startupLog = new File(tempDir, START_INTELE_VIEWER_LOG);
        final File cviewerLog = new File(tempDir, CVIEWER_LOG);
        matcherFiles = Lists.newArrayList(
                LogFileMatcher.inDirectory(tempDir,
                                                    VIEWER_LOG_PATTERN),
                LogFileMatcher.inDirectory(com.syrobex.viewer.dicomstorage.StorageLocations.getDicomScpLogDir(),
                                                    DICOM_SCP_LOG_PATTERN),
                LogFileMatcher.inDirectory(new File(cacheDir, "CViewer"),
                                                    JVM_CRASH_LOG_PATTERN));

        matcherFiles.addAll(getLogFilesMatchingNames(tempDir));
        matcherFiles.addAll(getMatchPathLogFiles());

        File derby = new File(com.syrobex.viewer.dicomstorage.StorageLocations.getCacheDir(),
                              DERBY_LOG);

        ImmutableList.Builder<File> coreLogBuilder = ImmutableList.<File> builder()
                .add(startupLog)
                .add(cviewerLog)
                .addAll(getCoreLogFiles(tempDir))
                .addAll(getAdditionalLogFiles(tempDir))
                .addAll(AuxiliaryLogFiles.getLogFiles(tempDir))
                .add(derby);

        // Only added when present; files that do not exist elsewhere in the list are filtered out
        // later by addIfEligible.
        File userDescriptionLogFile = new File(tempDir, USER_DESCRIPTION_LOG);
        if(userDescriptionLogFile.exists())
            coreLogBuilder.add(userDescriptionLogFile);

        final ImmutableList<File> coreLogs = coreLogBuilder.build();
        return gatherFiles(MAX_GATHERED_LOG_FILES,
                           coreLogs,
                           matcherFiles,
                           cviewerLog);
    }

    /**
     * One list drives rotation, cleanup and the rotated-copy matchers. Adding a name here changes
     * all three.
     */
    private static ImmutableList<File> getCoreLogFiles(final String logDir)
    {
        return ImmutableList.<File> builder()
                .add(new File(logDir, INTELE_VIEWER_CONTROL_LOG))
                .add(new File(logDir, COM32_SERVER_LOG))
                .add(new File(logDir, MMODAL_CAPTURE_LOG))
                .add(new File(logDir, CVIEWER_USER_PREFS))
                .add(new File(logDir, JSON_RPC_SERVER_LOG))
                .build();
    }

    /**
     * For each core file, a matcher for its timestamped rotated copies in the same directory.
     */
    private static List<LogFileMatcher> getLogFilesMatchingNames(final String logDir)
    {
        return getCoreLogFiles(logDir).stream()
                .map(File::getName)
                .map(f -> LogFileMatcher.inDirectory(logDir, buildRotatedLogPattern(f)))
                .collect(Collectors.toList());
    }

    /**
     * For each pattern, it takes the newest match in the preferred directory. It falls back to the
     * temp directory only when the preferred directory has no match, so at most one file is added
     * per pattern.
     */
    private static ImmutableList<File> getAdditionalLogFiles(final String capturimagingTempDir)
    {
        ImmutableList.Builder<File> builder = ImmutableList.<File> builder()
                .add(new File(getPowerScribeLogDir(), POWERSCRIBE_LOG))
                .add(new File(getPowerScribeLogDir(), POWERSCRIBE_API_LOG));

        // Passing "err" selects the Logs directory itself; any other value adds the PACS
        // subfolder.
        Optional<File> ps360ErrLog = findLatestMatching(getPowerScribe360LogDir("err"), PS360_ERROR_LOG);
        (ps360ErrLog.isPresent() ? ps360ErrLog : findLatestMatching(capturimagingTempDir, PS360_ERROR_LOG)).ifPresent(builder::add);

        Optional<File> radWhereAxLog = findLatestMatching(getPowerScribe360LogDir(""), RAD_WHERE_AX_LOG_PATTERN);
        (radWhereAxLog.isPresent() ? radWhereAxLog : findLatestMatching(capturimagingTempDir, RAD_WHERE_AX_LOG_PATTERN)).ifPresent(builder::add);

        Optional<File> radWhereComLog = findLatestMatching(getPowerScribe360LogDir(""), RAD_WHERE_COM_LOG_PATTERN);
        (radWhereComLog.isPresent() ? radWhereComLog : findLatestMatching(capturimagingTempDir, RAD_WHERE_COM_LOG_PATTERN)).ifPresent(builder::add);

        // Locate the latest .txt capture log.
        Optional<File> captureLog = findLatestMatching(MMODAL_CAPTURE_LOG_DIR, TXT_LOG_PATTERN);
        (captureLog.isPresent() ? captureLog : findLatestMatching(capturimagingTempDir, TXT_LOG_PATTERN)).ifPresent(builder::add);

        // Locate the latest .csv capture log.
        Optional<File> captureCsv = findLatestMatching(MMODAL_CAPTURE_LOG_DIR, CSV_LOG_PATTERN);
        (captureCsv.isPresent() ? captureCsv : findLatestMatching(capturimagingTempDir, CSV_LOG_PATTERN)).ifPresent(builder::add);

        // Locate the zvExtender.log.
        findZvExtenderLog().ifPresent(builder::add);

        return builder.build();
    }

    /**
     * Returns the first entry of the date-sorted listing of timestamped viewer logs in the temp
     * directory, or empty if there are none.
     */
    public static Optional<File> findOldViewerLog()
    {
        String tempDir = getTempDir();
        logTrace("Looking in " + tempDir + " for old log files ");
        return findLatestMatching(tempDir,
                                  VIEWER_LOG_PATTERN);
    }

    /**
     * Returns at once. On the worker thread, rotation runs before cleanup, so files rotated by
     * this pass are counted when old copies are pruned.
     */
    public static void rotateAndCleanLogs()
    {
        ThreadCache.getUnderlyingThreadCache().execute(() -> {
            rotateLogFiles(getTempDir(),
                           new Date());
            cleanOldLogFiles();
            AuxiliaryLogFiles.maintainLogs();
        });
    }

    /**
     * Rotate all known logs except CViewer.log, which has already been rotated
     * by the MelvaVo executable.
     *
     * @param logDir - viewer temp directory
     * @param date - date associated with the newly rotated file.
     */
    @VisibleForTesting
    static void rotateLogFiles(final String logDir,
                               final Date date)
    {
        logTrace("Skipping rotation of CViewer.log since it was already rotated by the MelvaVo executable.");

        // CViewer.log is not in the core list, so this loop never rotates it. A failure on one
        // file is logged and the loop moves on to the next.
        for (File logFile : getCoreLogFiles(logDir))
        {
            try
            {
                LogFileUtils.rotateLog(date,
                                       logFile);
            }
            catch (FileNotFoundException e)
            {
                logError("Unable to find log file to rotate: " + logFile);
            }
            catch (IOException e)
            {
                logException("Error rotating log file: " + logFile,
                             e);
            }
        }
    }

    private static void cleanOldLogFiles()
    {
        String tempDirString = getTempDir();
        File tempDir = new File(tempDirString);
        // Temp-directory cleanup is skipped when the directory is missing, but crash-log cleanup
        // in the user directory still runs.
        if (tempDir.exists())
        {
            cleanUpFiles(tempDir,
                         CVIEWER_LOG,
                         VIEWER_LOG_PATTERN);

            getCoreLogFiles(tempDirString).stream()
                    .forEach(f -> cleanUpFiles(tempDir,
                                               f.getName(),
                                               buildRotatedLogPattern(f.getName())));
        }

        File userDirectory = com.syrobex.viewer.dicomstorage.StorageLocations.getUserDir();
        logTrace("Cleaning old JVM crash log files from " + userDirectory);
        String crashLogPattern = JVM_CRASH_LOG_PATTERN;
        ListFiles.cleanUpOldFiles(userDirectory,
                                  crashLogPattern,
                                  LOG_RETENTION_COUNT);
    }

    /**
     * logFilePrefix appears only in the trace message; the pattern alone selects which files are
     * pruned.
     */
    private static void cleanUpFiles(File directory,
                                     String logFilePrefix,
                                     String logFilePattern)
    {
        logTrace("Cleaning old " + logFilePrefix + " files from " + directory);
        ListFiles.cleanUpOldFiles(directory,
                                  logFilePattern,
                                  LOG_RETENTION_COUNT);
    }

    private static List<LogFileMatcher> getMatchPathLogFiles()
    {
        Set<String> matchPaths = OptionsManager.getInstance().getLogMatchPaths();
        List<LogFileMatcher> matchPathFiles = Lists.newArrayList();

        for (String matchPath : matchPaths)
        {
            try
            {
                // An invalid configured path is logged and skipped, and the remaining paths are
                // still used.
                matchPathFiles.add(LogFileMatcher.fromMatchPath(matchPath));
            }
            catch (InvalidMatchPathException e)
            {
                logWarning("skipping invalid match path: " + matchPath);
            }
        }

        return matchPathFiles;
    }

    /**
     * Example with maxFiles 50: if 10 explicit files pass the checks, the first matcher is asked
     * for at most 40 files. lastFileFirst is moved to the end only if it was gathered.
     */
    @VisibleForTesting
    static List<File> gatherFiles(int maxFiles,
                                  Collection<File> files,
                                  Collection<LogFileMatcher> patterns,
                                  File lastFileFirst)
    {
        logTrace("Gathering Log Files, max number of files = " + maxFiles);

        BoundedSet<File> gatherFiles = new BoundedSet<File>(Sets.<File> newLinkedHashSet(),
                                                            maxFiles);

        for (File singleFile : files)
        {
            addIfEligible(gatherFiles,
                          singleFile);
        }

        for (LogFileMatcher logMatcher : patterns)
        {
            // Each matcher is asked only for the capacity still free, so later matchers may
            // receive nothing.
            for (File file : logMatcher.findFiles(gatherFiles.availableCapacity()))
            {
                addIfEligible(gatherFiles,
                              file);
            }
        }

        // Removing first frees a slot, so adding the file back cannot be refused by the bound.
        if (gatherFiles.remove(lastFileFirst))
        {
            gatherFiles.add(lastFileFirst);
        }

        return ImmutableList.copyOf(gatherFiles);
    }

    /**
     * The checks run in order: existence, then regular file, then the cap. A duplicate passes all
     * three but add returns false.
     */
    private static boolean addIfEligible(BoundedSet<File> gatherFiles,
                                         File file)
    {
        if (!file.exists())
        {
            logTrace("Skipped: " + file + " since it does not exist.");
            return false;
        }

        if (!file.isFile())
        {
            logTrace("Skipped: " + file + " since it is not a file.");
            return false;
        }

        if (gatherFiles.isFull())
        {
            logTrace("Skipped: " + file + " since the max number of files has already been gathered");
            return false;
        }

        return gatherFiles.add(file);
    }

    /**
     * Writes the {@link PreferencesRoot} to the Temp directory
     *
     * @param prefs the {@code PreferencesRoot} to dump
     */
    public static void dumpUserPreferences(PreferencesRoot prefs)
    {
        final File prefsFile = new File(getTempDir(),
                                        CVIEWER_USER_PREFS);

        FileOutputStream out = null;
        logTrace("Dumping User Preferences to " + prefsFile.getPath());
        try
        {
            // The file is recreated on every call and marked for deletion on exit. It shares its
            // name with CVIEWER_USER_PREFS in the core list, so it is gathered and rotated like a
            // log.
            prefsFile.delete();
            prefsFile.createNewFile();
            prefsFile.deleteOnExit();
            out = new FileOutputStream(prefsFile);
            prefs.write(true,
                            out);
            logTrace("Dumped User Preferences to " + prefsFile.getPath());
        }
        catch (IOException e)
        {
            logWarning("Could not dump User Preferences to " + prefsFile.getPath() + ". Reason: " + e.getMessage());
        }
        finally
        {
            // Closing happens in finally so the stream is released even if writing fails; a
            // failure to close is swallowed.
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                // ignored
            }
        }

    }

    private static String getTempDir()
    {
        return System.getProperty("java.io.tmpdir");
    }

    /**
     * Empty when the directory does not exist or nothing matches; otherwise the first entry of
     * ListFiles.listDateSortedFiles.
     */
    private static Optional<File> findLatestMatching(final String dirStr,
                                                     final String pattern)
    {
        File dir = new File(dirStr);
        if (!dir.exists())
        {
            return Optional.empty();
        }

        File[] matchedFiles = ListFiles.listDateSortedFiles(dir,
                                                            pattern,
                                                            false);

        if (matchedFiles.length == 0)
        {
            return Optional.empty();
        }

        return Optional.of(matchedFiles[0]);
    }

    /**
     * Writes the description in the log file.
     * <p>
     * Any exception is logged via DebugManager.
     */
    public static void writeUserDescription(final String description)
    {
        // Written under the name USER_DESCRIPTION_LOG, which gatherLogFiles adds when that file
        // exists in the temp directory it scans.
        final File userDescription = new File(FileOperations.getSystemTempDir().getAbsolutePath() + "/" + USER_DESCRIPTION_LOG);
        userDescription.deleteOnExit();
        try
        {
            FileOperations.writeStringToFile(description,
                                             userDescription);
            DebugManager.getDefault().printTrace("Successfully printed user description to: " +
                                                         userDescription.getAbsolutePath());
        }
        catch (final IOException ex)
        {
            DebugManager.getDefault()
                    .printException("Failed to write User Description to file",
                                    ex);
        }
    }

    static String getPowerScribeLogDir()
    {
        // Outside Windows, the working directory stands in for the log directory.
        if (!System.getProperty("os.name")
                .toLowerCase()
                .contains("windows"))
        {
            return System.getProperty("user.dir");
        }

        File logDir = new File(System.getenv("ALLUSERSPROFILE"),
                               "\\Nuance\\PowerScribe\\Logs");
        // An os.version below 6.0 selects the older "Application Data" path. For example, "5.1"
        // takes the older path and "10.0" keeps the default.
        if (Float.valueOf(Float.parseFloat(System.getProperty("os.version"))) < 6.0F)
        {
            logDir = new File(System.getenv("ALLUSERSPROFILE"),
                              "\\Application Data\\Nuance\\PowerScribe\\Logs");
        }

        return logDir.getAbsolutePath();
    }

    static String getPowerScribe360LogDir(final String logType)
    {
        if (!System.getProperty("os.name")
                .toLowerCase()
                .contains("windows"))
        {
            return System.getProperty("user.dir");
        }

        File logDir;
        String dirSuffix = "\\Nuance\\PowerScribe360\\Logs";
        // Any value other than "err", including "", appends the PACS subfolder.
        if (!logType.equals("err"))
            dirSuffix += "\\PACS";

        logDir = new File(System.getenv("LOCALAPPDATA"),
                dirSuffix);
        return logDir.getAbsolutePath();
    }

    private static Optional<File> findZvExtenderLog()
    {
        for (String root : ZVISION_SEARCH_ROOTS)
        {
            File candidate = new File(root + ZVEXTENDER_LOG_SUFFIX);
            if (candidate.exists())
                return Optional.of(candidate);
        }
        return Optional.empty();
    }

    private static String buildRotatedLogPattern(final String logFileName)
    {
        // The base name and the extension surround a timestamp of 8 digits, an underscore and 6
        // digits. For example, "Foo.log" gives ^Foo_\d{8}_\d{6}\.log$.
        return "^" +
                FilenameUtils.getBaseName(logFileName) +
                "_\\d{8}_\\d{6}\\." +
                FilenameUtils.getExtension(logFileName) +
                "$";
    }


    /**
     * All messages from this class carry LOG_PREFIX, so they can be found together in the debug
     * output.
     */
    private static void logTrace(String message)
    {
        DebugUtilities.printTrace(LOG_PREFIX +
                                          message);
    }

    private static void logError(String message)
    {
        DebugUtilities.printError(LOG_PREFIX +
                                          message);
    }

    private static void logWarning(String message)
    {
        DebugUtilities.printWarning(LOG_PREFIX +
                                            message);
    }

    private static void logException(String message,
                                     Throwable t)
    {
        DebugUtilities.printException(LOG_PREFIX +
                                              message,
                                      t);
    }
}
