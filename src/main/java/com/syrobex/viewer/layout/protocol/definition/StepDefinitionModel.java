/*
 * Holds the current step list and pushes each replacement to the registered listeners.
 */
package com.syrobex.viewer.layout.protocol.definition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The step definitions of the protocol a frame shows, with listeners told of each change.
 */
public class StepDefinitionModel {
    /**
     * Empty until the first call to setFromStepList.
     */
    private List<StepDefinition> mSteps = Collections.emptyList();
    /**
     * The copy-on-write list lets a listener register another during notification; the new
     * listener is not called in that round.
     */
    private final List<Consumer<List<StepDefinition>>> mListeners = new CopyOnWriteArrayList<>();

    public void setFromStepList(List<StepDefinition> steps) {
        // Listeners receive this unmodifiable copy in registration order on the calling thread. A
        // listener added later gets no call for the current list.
        mSteps = Collections.unmodifiableList(new ArrayList<>(steps));
        for (Consumer<List<StepDefinition>> listener : mListeners) {
            listener.accept(mSteps);
        }
    }

    public List<StepDefinition> getStepList() {
        return mSteps;
    }

    public void addListener(Consumer<List<StepDefinition>> listener) {
        mListeners.add(listener);
    }
}
