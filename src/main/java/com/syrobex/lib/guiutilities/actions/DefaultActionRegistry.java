/*
 * Keeps actions in two insertion-ordered maps keyed by id, one to the descriptor and one to its
 * category. Every method locks the registry.
 */
package com.syrobex.lib.guiutilities.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An action registry kept in memory.
 */
public class DefaultActionRegistry implements ActionRegistry {
    private final Map<String, ActionDescriptor> descriptors = new LinkedHashMap<>();
    private final Map<String, ActionCategory> categories = new LinkedHashMap<>();

    @Override
    public synchronized void registerDescriptor(ActionDescriptor descriptor, ActionCategory category) {
        // Putting an existing id replaces the value but keeps the id's first position, so the
        // order follows first registration.
        descriptors.put(descriptor.getId(), descriptor);
        // Written with the descriptor so that both maps hold the same ids.
        categories.put(descriptor.getId(), category);
    }

    @Override
    public synchronized ActionDescriptor getDescriptor(String id) {
        return descriptors.get(id);
    }

    @Override
    public synchronized ActionCategory getCategory(String id) {
        return categories.get(id);
    }

    @Override
    public synchronized List<ActionDescriptor> getDescriptors(ActionCategory category) {
        List<ActionDescriptor> result = new ArrayList<>();
        for (Map.Entry<String, ActionCategory> entry : categories.entrySet()) {
            // Categories match by identity, not by compareTo.
            if (entry.getValue() == category) {
                result.add(descriptors.get(entry.getKey()));
            }
        }
        return result;
    }

    @Override
    public synchronized List<ActionDescriptor> getDescriptors() {
        // A copy, so callers may iterate it without holding the lock.
        return new ArrayList<>(descriptors.values());
    }

    @Override
    public synchronized void clear() {
        descriptors.clear();
        categories.clear();
    }
}
