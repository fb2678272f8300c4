/*
 * Stream collectors that pass straight through to Guava's own immutable-list and immutable-set
 * collectors.
 */
package com.syrobex.tools.lib.functional;

import java.util.stream.Collector;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * Stream collectors into Guava immutable collections.
 */
public final class CollectorsUtils {

    private CollectorsUtils() {
    }

    /**
     * Guava's immutable collections reject nulls, so a null element makes collecting throw.
     */
    public static <T> Collector<T, ?, ImmutableList<T>> toImmutableList() {
        return ImmutableList.toImmutableList();
    }

    /**
     * Keeps encounter order and only the first of equal elements.
     */
    public static <T> Collector<T, ?, ImmutableSet<T>> toImmutableSet() {
        return ImmutableSet.toImmutableSet();
    }
}
