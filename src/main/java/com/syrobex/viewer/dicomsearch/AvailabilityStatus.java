package com.syrobex.viewer.dicomsearch;

/**
 * Where a search row's series is available, from the point of view of one data source.
 */
public enum AvailabilityStatus {
    /** Being loaded. */
    LOADING,
    /** Waiting to be loaded. */
    QUEUED,
    /** Not held by the source. */
    NOT_HERE,
    /** Held by this source only. */
    ONLY_HERE,
    /** Held by this source and elsewhere (another source or the local store). */
    ALSO_ELSEWHERE
}
