package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;

import java.util.Collection;
import java.util.Optional;

/**
 * The sequence protocols of one modality: the user's private protocols, each kept in all its saved
 * versions, and whether each is active. Saving runs in the background.
 */
public interface AlmProtocolRepository {

    /**
     * Saves a protocol; one without an id is stored as a new protocol and given one.
     *
     * @return the call, giving the protocol as saved (with its id)
     */
    TaskController<SequenceProtocolDefinitionWrapper> setProtocol(SequenceProtocolDefinitionWrapper protocol);

    TaskController<Void> setProtocolActive(SequenceProtocolDefinitionId id, boolean active);

    Collection<SequenceProtocolDefinitionWrapper> getPrivateProtocols();

    Optional<SequenceProtocolDefinitionWrapper> getLatestProtocol(SequenceProtocolDefinitionId id)
            throws ProtocolRepositoryException;

    boolean isProtocolActive(SequenceProtocolDefinitionId id);

    /** The view-attribute library of the modality, when the repository has one. */
    Optional<ViewAttributeLibraryRepository> getViewAttributeLibraryRepository();
}
