package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.util.DefaultXmlFileDropWriter;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles the study events of the Epic integration one at a time on its own thread, keeping the
 * set of studies that are open.
 */
public class EpicStudyManager {
    private static final Logger LOG = Logger.getLogger(EpicStudyManager.class.getName());

    private final ExecutorService executor;
    private final Set<EpicStudyId> openStudies = Collections.synchronizedSet(new LinkedHashSet<>());

    protected EpicStudyManager(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * @return an action that drops a study file with the event in the folder
     */
    public static StudyAction createWriteFileStudyAction(String directory, String eventName, EventType eventType,
                                                         DefaultXmlFileDropWriter writer) {
        return (patientId, accessionNumber) -> {
            try {
                writer.write(new File(directory), eventName, eventType, patientId.toString(), accessionNumber.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    /**
     * Queues the event; its action runs on the manager's thread.
     */
    public void handleEpicStudyEvent(EpicStudyEvent event) {
        executor.execute(() -> {
            try {
                if (event.getEventType() == EventType.CLOSE) {
                    openStudies.remove(event.getStudyId());
                } else {
                    openStudies.add(event.getStudyId());
                }
                event.perform();
                LOG.fine("Handled Epic study event " + event);
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Failed to handle Epic study event " + event, e);
            }
        });
    }

    public boolean isOpen(EpicStudyId studyId) {
        return openStudies.contains(studyId);
    }
}
