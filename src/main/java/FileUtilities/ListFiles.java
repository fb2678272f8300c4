package FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Lists and cleans up files by name pattern (a regular expression matched against the whole
 * file name).
 */
public final class ListFiles {

    private ListFiles() {
    }

    /** A filter accepting plain files whose name matches the regular expression. */
    public static FileFilter createFileFilter(String regex) {
        final Pattern pattern = Pattern.compile(regex);
        return file -> file.isFile() && pattern.matcher(file.getName()).matches();
    }

    /** The files of all the folders accepted by the filter. */
    public static List<File> listFiles(File[] directories, FileFilter filter) {
        List<File> files = new ArrayList<File>();
        for (File directory : directories) {
            File[] found = directory == null ? null : directory.listFiles(filter);
            if (found != null) {
                files.addAll(Arrays.asList(found));
            }
        }
        return files;
    }

    /**
     * The files of the folder whose name matches, by last modification: oldest first when
     * {@code ascending}, newest first otherwise. A missing folder gives none.
     */
    public static File[] listDateSortedFiles(File directory, String regex, boolean ascending) {
        File[] files = directory.listFiles(createFileFilter(regex));
        if (files == null) {
            return new File[0];
        }
        Comparator<File> byDate = Comparator.comparingLong(File::lastModified);
        Arrays.sort(files, ascending ? byDate : byDate.reversed());
        return files;
    }

    /**
     * Deletes the files of the folder whose name matches, except the {@code keep} newest.
     */
    public static void cleanUpOldFiles(File directory, String regex, int keep) {
        File[] files = listDateSortedFiles(directory, regex, false);
        for (int i = Math.max(0, keep); i < files.length; i++) {
            if (!files[i].delete()) {
                DebugUtilities.printWarning("Cannot delete old file " + files[i]);
            }
        }
    }
}
