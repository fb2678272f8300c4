package Viewer.Load;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.viewer.dicomstorage.DicomStorageManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DICOM files kept in the local store: one folder per study, one sub-folder per series
 * (named by their UIDs) under the storage directory.
 */
public final class LocalStorage {
    private LocalStorage() {
    }

    static File seriesDirectory(String studyUid, String seriesUid) throws IOException {
        File root = DicomStorageManager.getInstance().getStorageDirectory();
        if (root == null) {
            throw new IOException("No local storage directory");
        }
        return new File(new File(root, studyUid), seriesUid);
    }

    /** Number of files stored for the series (0 when none). */
    public static int countLocalInstances(String studyUid, String seriesUid) throws IOException {
        return listFiles(seriesDirectory(studyUid, seriesUid)).size();
    }

    /** The stored objects of the series, read in file-name order. */
    public static List<DicomObject> getLocalDatasets(String studyUid, String seriesUid) throws IOException, DicomException {
        List<DicomObject> objects = new ArrayList<DicomObject>();
        for (File file : listFiles(seriesDirectory(studyUid, seriesUid))) {
            objects.add(ReportLoader.readFile(file));
        }
        return objects;
    }

    static List<File> listFiles(File directory) {
        File[] files = directory.listFiles(File::isFile);
        if (files == null) {
            return new ArrayList<File>();
        }
        Arrays.sort(files);
        return new ArrayList<File>(Arrays.asList(files));
    }
}
