package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStudyEvent.AppOwnerType;
import com.syrobex.lib.desktoputilities.util.DefaultXmlFileDropWriter;
import com.syrobex.lib.desktoputilities.util.FileDropWatcher;
import com.syrobex.lib.desktoputilities.util.FileDropWatcher.FileProcessor;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The study manager of Epic peer review: watches the file-drop folders where Epic asks for studies
 * to be opened for review or closed, and turns each request file into a study event.
 */
public class EpicPeerReviewStudyManager extends EpicStudyManager {
    private static final Logger LOG = Logger.getLogger(EpicPeerReviewStudyManager.class.getName());

    private final FileDropWatcher watcher;

    EpicPeerReviewStudyManager(ExecutorService executor, FileDropWatcher watcher) {
        super(executor);
        this.watcher = watcher;
    }

    public void addWatchedDirectory(File directory, FileProcessor processor) {
        watcher.addDirectory(directory, processor);
    }

    public void removeWatchedDirectory(File directory) {
        watcher.removeDirectory(directory);
    }

    /**
     * @return a test for request file names: XML files starting with the prefix
     */
    public static Predicate<String> createFilenameMatcher(String prefix) {
        String lowerPrefix = prefix == null ? "" : prefix.toLowerCase(Locale.ROOT);
        return name -> {
            String lower = name.toLowerCase(Locale.ROOT);
            return lower.startsWith(lowerPrefix) && lower.endsWith(".xml");
        };
    }

    /**
     * @return a processor that reads each request file whose name matches, and hands the manager
     *         a study event: an open or dictate request runs the dictate action, any other request
     *         the default action. Other names, and the study files this program drops for Epic (they carry
     *         an EventType element), are left alone.
     */
    public static FileProcessor createFileProcessor(EpicPeerReviewStudyManager manager, File directory,
                                                    Predicate<String> filenameMatcher, String pacsId,
                                                    StudyAction dictateAction, StudyAction defaultAction) {
        return file -> {
            if (!filenameMatcher.test(file.getName())) {
                return false;
            }
            Map<String, String> fields;
            try {
                fields = DefaultXmlFileDropWriter.read(file);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Unreadable Epic request " + file, e);
                return true;
            }
            if (fields.containsKey(DefaultXmlFileDropWriter.EVENT_TYPE)) {
                // a study file this program dropped for Epic
                return false;
            }
            String eventName = fields.getOrDefault(DefaultXmlFileDropWriter.EVENT, "");
            PatientId patientId = PatientId.transform(fields.get(DefaultXmlFileDropWriter.PATIENT_ID));
            AccessionNumber accession = AccessionNumber.transform(fields.get(DefaultXmlFileDropWriter.ACCESSION_NUMBER));
            if (!EpicStudyId.isValid(pacsId, patientId, accession)) {
                LOG.warning("Epic request without a complete study id: " + file);
                return true;
            }
            String lower = eventName.toLowerCase(Locale.ROOT);
            boolean open = lower.contains("open") || lower.contains("dictate");
            manager.handleEpicStudyEvent(new EpicDropFile(pacsId, directory, patientId, accession, eventName,
                open ? EventType.DICTATE : EventType.CLOSE, AppOwnerType.REMOTE, open ? dictateAction : defaultAction));
            return true;
        };
    }
}
