package com.syrobex.viewer.presentation;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller's cache of presentation appliers, handed to every study presentation it loads.
 */
public class PresentationApplierCache {

    private final List<PresentationApplier> appliers = new CopyOnWriteArrayList<>();

    public void add(PresentationApplier applier) {
        appliers.add(applier);
    }

    ImmutableList<PresentationApplier> getAppliers() {
        return ImmutableList.copyOf(appliers);
    }
}
