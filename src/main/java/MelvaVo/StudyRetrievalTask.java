package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

import java.io.File;
import java.io.IOException;

class StudyRetrievalTask
{
    private final DicomObjectProvider provider;
    private final File directory;
    private final Optional<File> tempDirectory;
    private final LoadedSeries study;
    
    StudyRetrievalTask(LoadedSeries study, DicomObjectProvider provider, File directory, Optional<File> tempDirectory)
    {
        this.study = study;
        this.provider = provider;
        this.directory = directory;
        this.tempDirectory = tempDirectory;
    }
    
    public void process() throws DicomException, IOException
    {
        try {
            DicomSeriesExporter.export(study, provider, directory);
        }
        finally {
            if (tempDirectory.isPresent()) {
                // Runs whether or not the export succeeds, so the temporary fetch directory and
                // the files fetched into it are removed on failure too. A task without one skips
                // this step.
                FileOperations.removeDirectoryContents(tempDirectory.get());
                tempDirectory.get().delete();
            }
        }
    }
}
