/*
 * Saves a new PT protocol in the live session's repository, then saves a second version with the
 * same uid and the first save's repository id, and reads the latest version back. Each save goes
 * through save, which calls CaptureUtilities on the event thread and turns its completion callback
 * into a future. A fresh random uid keeps these protocols apart from any others in the repository.
 */
package com.syrobex.viewer.layout.protocol.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Layout.AdvancedLayoutSequenceFeature;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.util.Collections;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * A captured protocol is saved in the session's protocol repository: a new one is stored, given
 * an id and made active; saving it again stores a new version, which getLatestProtocol gives back.
 */
class CaptureUtilitiesSaveProtocolTest {

    @Test
    void newProtocolIsStoredAndActiveAndItsLatestVersionComesBack() throws Exception {
        AlmProtocolRepositoryProvider provider = RunningViewer.get().getSession()
                .getFeatureSessionState(AdvancedLayoutSequenceFeature.SessionState.class).getRepositoryManager().getProvider();
        // One uid for both saves makes the second a version of the same protocol.
        UUID uid = UUID.randomUUID();
        ProtocolStepCaptureModel model = new ProtocolStepCaptureModel();
        // The save turns this mode OFF, which the wait further down relies on.
        model.setMode(ProtocolStepCaptureModel.ProtocolStepCaptureMode.NEW_PROTOCOL);

        SequenceProtocolDefinitionWrapper first = save(provider, new SequenceProtocolDefinitionWrapper(
                new SequenceProtocolDefinition(uid, "PT whole body", LogicalModality.PT, Collections.emptyList(),
                        Collections.emptyList()), Optional.empty()), model);
        // The unsaved wrapper had Optional.empty() as its id. The stored one must carry the id the
        // repository assigned.
        assertTrue(first.getProtocolDefinitionId().isPresent());
        assertTrue(provider.get(LogicalModality.PT).get().isProtocolActive(first.getProtocolDefinitionId().get()));
        // Capture mode goes off once the save's call is over, which may be after the activation.
        RunningViewer.waitFor(() -> model.getMode() == ProtocolStepCaptureModel.ProtocolStepCaptureMode.OFF, "capture mode off");

        // Converted from the first stored version, so getLatestProtocol has a newer version to
        // find.
        SequenceProtocol shown = new SequenceProtocolConverter(AnatomicalOrientation.VENTRAL, 0).convert(first);
        // Passing the first save's repository id stores a new version rather than a separate
        // protocol.
        save(provider, new SequenceProtocolDefinitionWrapper(new SequenceProtocolDefinition(uid, "PT whole body 2",
                LogicalModality.PT, Collections.emptyList(), Collections.emptyList()), first.getProtocolDefinitionId()), model);
        Optional<SequenceProtocol> latest = CaptureUtilities.getLatestProtocol(null, provider, shown, 0, AnatomicalOrientation.VENTRAL);
        assertEquals("PT whole body 2", latest.get().getName());
        assertTrue(CaptureUtilities.getExistingProtocolNames(provider, LogicalModality.PT).contains("PT whole body 2"));
        // Only the latest version's name is listed; the first name is gone.
        assertFalse(CaptureUtilities.getExistingProtocolNames(provider, LogicalModality.PT).contains("PT whole body"));

        SequenceProtocol unsaved = new SequenceProtocolConverter(AnatomicalOrientation.VENTRAL, 0).convert(
                new SequenceProtocolDefinitionWrapper(new SequenceProtocolDefinition(UUID.randomUUID(), "never saved",
                        LogicalModality.PT, Collections.emptyList(), Collections.emptyList()), Optional.empty()));
        // A random uid that was never stored gives no latest protocol.
        assertFalse(CaptureUtilities.getLatestProtocol(null, provider, unsaved, 0, AnatomicalOrientation.VENTRAL).isPresent());
    }

    private static SequenceProtocolDefinitionWrapper save(AlmProtocolRepositoryProvider provider,
            SequenceProtocolDefinitionWrapper wrapper, ProtocolStepCaptureModel model) throws Exception {
        CompletableFuture<SequenceProtocolDefinitionWrapper> saved = new CompletableFuture<>();
        // The lambda returns null only to fit onEventThread's value-returning form.
        RunningViewer.onEventThread(() -> {
            CaptureUtilities.saveProtocolInRepository(null, provider, wrapper, model, saved::complete);
            return null;
        });
        // If the callback never runs within 10 s, the resulting TimeoutException fails the test.
        return saved.get(10, TimeUnit.SECONDS);
    }
}
