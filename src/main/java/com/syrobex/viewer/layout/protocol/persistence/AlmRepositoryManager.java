/*
 * Keeps one in-memory protocol repository per modality, created on first request through the
 * provider and seeded from the stored-protocol reader, plus the view-attribute libraries
 * registered per modality. Each repository records every saved version of a protocol under its id,
 * together with a set of active ids. Saves and activation changes run as background tasks, while
 * its protocol reads run synchronized and answer at once. Libraries are looked up at call time, so
 * a library registered after a repository exists is still seen by it.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.datasettype.AnyDatasetType;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.DynamicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the protocol repository of each modality for a session, and the modalities whose
 * repositories carry a view-attribute library. Each repository starts with the user's stored active
 * protocols of its modality.
 */
public class AlmRepositoryManager {

    /** Gives the protocol repository of a modality. */
    public interface AlmProtocolRepositoryProvider {

        Optional<AlmProtocolRepository> get(LogicalModality modality);

        boolean supportsViewAttributeLibrary(LogicalModality modality);
    }

    /**
     * Concurrent maps, since repositories may be created and libraries registered from different
     * threads; computeIfAbsent creates each modality's repository once.
     */
    private final Map<LogicalModality, AlmProtocolRepository> mRepositories = new ConcurrentHashMap<>();
    private final Map<LogicalModality, ViewAttributeLibraryRepository> mLibraries = new ConcurrentHashMap<>();
    /**
     * Called again for each modality whose repository is created, not once per manager.
     */
    private final Callable<Map<String, String>> mStoredProtocols;

    /**
     * @param storedProtocols reads the user's active protocols: "modality/name" to its steps, split by
     *            ';', each a view of the modality's images of a study ("Current", "Prior 1" ...) or a
     *            generated step ({@link DynamicStepId})
     */
    public AlmRepositoryManager(Callable<Map<String, String>> storedProtocols) {
        mStoredProtocols = storedProtocols;
    }

    /** Registers the view-attribute library of a modality. */
    public void setViewAttributeLibrary(LogicalModality modality, ViewAttributeLibraryRepository library) {
        mLibraries.put(modality, library);
    }

    public AlmProtocolRepositoryProvider getProvider() {
        return new AlmProtocolRepositoryProvider() {
            @Override
            public Optional<AlmProtocolRepository> get(LogicalModality modality) {
                // The result is never empty: a modality not seen before gets a fresh repository
                // seeded from the stored protocols.
                return Optional.of(mRepositories.computeIfAbsent(modality, StoredProtocolRepository::new));
            }

            @Override
            public boolean supportsViewAttributeLibrary(LogicalModality modality) {
                // True only after setViewAttributeLibrary has run for that modality.
                return mLibraries.containsKey(modality);
            }
        };
    }

    /** Keeps every saved version of each protocol, the newest last. */
    private final class StoredProtocolRepository implements AlmProtocolRepository {
        private final LogicalModality mModality;
        private final Map<SequenceProtocolDefinitionId, List<SequenceProtocolDefinitionWrapper>> mVersions =
                new LinkedHashMap<>();
        /**
         * Ids in the version map need not appear here. setProtocol never adds to this set, so a
         * newly saved protocol stays inactive until setProtocolActive is called.
         */
        private final Set<SequenceProtocolDefinitionId> mActive = new HashSet<>();

        StoredProtocolRepository(LogicalModality modality) {
            mModality = modality;
            try {
                for (Map.Entry<String, String> entry : mStoredProtocols.call().entrySet()) {
                    // Example: for a modality named X, the key X/Screening is taken with the name
                    // Screening; keys of other modalities are ignored.
                    if (entry.getKey().startsWith(modality.getName() + "/")) {
                        // The definition's UUID is derived from the key bytes, so it is the same
                        // on every load. The wrapper is given no id, however, so store assigns a
                        // random one, which differs on each load, and that id is marked active;
                        // every stored protocol therefore starts active.
                        mActive.add(store(new SequenceProtocolDefinitionWrapper(new SequenceProtocolDefinition(
                                UUID.nameUUIDFromBytes(entry.getKey().getBytes()), entry.getKey().substring(
                                        modality.getName().length() + 1), modality, steps(entry.getValue()),
                                Collections.emptyList()), Optional.empty())).getProtocolDefinitionId().get());
                    }
                }
            } catch (Exception e) {
                // Any failure, in the reader or while parsing one entry, stops the loading.
                // Entries stored before the failure stay, and the repository is still created.
                DebugUtilities.printTrace("AlmRepositoryManager: stored " + modality.getName() + " protocols unread: " + e);
            }
        }

        private List<StepDefinition> steps(String text) {
            List<StepDefinition> steps = new ArrayList<>();
            for (String step : text.split(";")) {
                // Each step is trimmed. A chronology label gives a fixed step with one 1x1 view
                // that takes any dataset of the modality from that study; anything else is read as
                // a dynamic step id. Example: "Current;Prior 1" gives two fixed steps.
                Optional<ChronologyTag> tag = ChronologyTags.fromLabel(step.trim());
                steps.add(tag.isPresent() ? new BasicStepDefinition(Collections.singletonList(new DefaultMonitorLayout(
                        new Grid(1, 1), Collections.singletonList(DefaultViewDescription.create(new AnyDatasetType(
                                mModality), tag.get(), mModality, true, new Grid(1, 1))))), Collections.emptySet())
                        : new DynamicStepDefinition(DynamicStepId.valueOf(step.trim()), Collections.emptySet()));
            }
            return steps;
        }

        @Override
        public TaskController<SequenceProtocolDefinitionWrapper> setProtocol(SequenceProtocolDefinitionWrapper protocol) {
            return CallableUtilities.executeAsync(() -> store(protocol));
        }

        private synchronized SequenceProtocolDefinitionWrapper store(SequenceProtocolDefinitionWrapper protocol) {
            // A protocol without an id becomes a new protocol; one with an id adds a new version
            // under that id.
            SequenceProtocolDefinitionWrapper stored = protocol.getProtocolDefinitionId().isPresent() ? protocol
                    : new SequenceProtocolDefinitionWrapper(protocol.getProtocolDefinition(),
                            Optional.of(new SequenceProtocolDefinitionId(UUID.randomUUID())));
            // Each list gets its first element right after it is created, so version lists are
            // never empty and size minus one is always a valid index.
            mVersions.computeIfAbsent(stored.getProtocolDefinitionId().get(), id -> new ArrayList<>()).add(stored);
            return stored;
        }

        @Override
        public TaskController<Void> setProtocolActive(SequenceProtocolDefinitionId id, boolean active) {
            return CallableUtilities.executeAsync(() -> {
                // Inside the lambda, this is the repository, so the lock is the same one its
                // synchronized methods use to guard the maps.
                synchronized (this) {
                    if (!mVersions.containsKey(id)) {
                        // Thrown inside the background task, not to the caller of
                        // setProtocolActive.
                        throw new ProtocolRepositoryException("No protocol " + id + " for " + mModality.getName());
                    }
                    if (active) {
                        mActive.add(id);
                    } else {
                        mActive.remove(id);
                    }
                }
                return null;
            });
        }

        @Override
        public synchronized boolean isProtocolActive(SequenceProtocolDefinitionId id) {
            return mActive.contains(id);
        }

        @Override
        public synchronized Collection<SequenceProtocolDefinitionWrapper> getPrivateProtocols() {
            List<SequenceProtocolDefinitionWrapper> latest = new ArrayList<>();
            // The order is that of each id's first save; only the newest version of each protocol
            // is returned, in a new list.
            for (List<SequenceProtocolDefinitionWrapper> versions : mVersions.values()) {
                latest.add(versions.get(versions.size() - 1));
            }
            return latest;
        }

        @Override
        public synchronized Optional<SequenceProtocolDefinitionWrapper> getLatestProtocol(SequenceProtocolDefinitionId id)
                throws ProtocolRepositoryException {
            List<SequenceProtocolDefinitionWrapper> versions = mVersions.get(id);
            // An unknown id gives an empty result, not an exception.
            return versions == null ? Optional.empty() : Optional.of(versions.get(versions.size() - 1));
        }

        @Override
        public Optional<ViewAttributeLibraryRepository> getViewAttributeLibraryRepository() {
            // Not synchronized, because the library map is concurrent and is read at call time.
            return Optional.ofNullable(mLibraries.get(mModality));
        }
    }
}
