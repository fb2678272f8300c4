package Viewer.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Finds the log files of one directory whose names match a regular expression, newest first.
 */
public final class LogFileMatcher {

    private final File directory;
    private final Pattern pattern;

    private LogFileMatcher(File directory, Pattern pattern) {
        this.directory = directory;
        this.pattern = pattern;
    }

    public static LogFileMatcher inDirectory(String directory, String pattern) {
        return inDirectory(new File(directory), pattern);
    }

    public static LogFileMatcher inDirectory(File directory, String pattern) {
        return new LogFileMatcher(directory, Pattern.compile(pattern));
    }

    /**
     * A matcher from a match path: an absolute directory, a separator, then a regular expression
     * for the file names (for example {@code /var/log/app/^app.*\.log$}).
     *
     * @throws InvalidMatchPathException when the path has no directory or the expression is invalid
     */
    public static LogFileMatcher fromMatchPath(String matchPath) throws InvalidMatchPathException {
        int separator = findDirectoryEnd(matchPath);
        if (separator <= 0 || separator == matchPath.length() - 1) {
            throw new InvalidMatchPathException("Match path needs a directory and a file pattern: " + matchPath);
        }
        File directory = new File(matchPath.substring(0, separator));
        if (!directory.isAbsolute()) {
            throw new InvalidMatchPathException("Match path directory is not absolute: " + matchPath);
        }
        try {
            return new LogFileMatcher(directory, Pattern.compile(matchPath.substring(separator + 1)));
        } catch (PatternSyntaxException e) {
            throw new InvalidMatchPathException("Invalid file pattern in match path " + matchPath + ": " + e.getDescription());
        }
    }

    /**
     * Where the directory of a match path ends: the rightmost separator whose prefix is an
     * existing directory (the pattern itself may hold '\\' escapes), else the last '/'.
     */
    private static int findDirectoryEnd(String matchPath) {
        for (int i = matchPath.length() - 1; i > 0; i--) {
            char c = matchPath.charAt(i);
            if ((c == '/' || c == '\\') && new File(matchPath.substring(0, i)).isDirectory()) {
                return i;
            }
        }
        return matchPath.lastIndexOf('/');
    }

    /** The matching files, newest first, at most {@code maxFiles} of them. */
    public List<File> findFiles(int maxFiles) {
        File[] files = directory.listFiles((dir, name) -> pattern.matcher(name).matches());
        if (files == null || maxFiles <= 0) {
            return new ArrayList<>();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        return new ArrayList<>(Arrays.asList(files).subList(0, Math.min(maxFiles, files.length)));
    }

    @Override
    public String toString() {
        return new File(directory, pattern.pattern()).toString();
    }
}
