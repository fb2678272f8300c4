package com.syrobex.lib.guiutilities.actions;

import java.util.List;

/**
 * The actions a session knows, each with its category.
 */
public interface ActionRegistry {

    /**
     * Registers the action under the category; a later registration with the same id replaces
     * the earlier one.
     */
    void registerDescriptor(ActionDescriptor descriptor, ActionCategory category);

    /**
     * @return the action with the id, or null
     */
    ActionDescriptor getDescriptor(String id);

    /**
     * @return the category of the action with the id, or null
     */
    ActionCategory getCategory(String id);

    /**
     * @return the actions of the category, in registration order
     */
    List<ActionDescriptor> getDescriptors(ActionCategory category);

    /**
     * @return every action, in registration order
     */
    List<ActionDescriptor> getDescriptors();

    void clear();
}
