package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * The dictation lock of one worklist item: held by this session from the moment its dictation is
 * opened until the item is closed.
 */
public class DictationLockController {
    private final UniversalWorkflowItemId itemId;
    private volatile boolean locked;

    public DictationLockController(UniversalWorkflowItemId itemId) {
        this.itemId = Objects.requireNonNull(itemId);
    }

    public UniversalWorkflowItemId getItemId() {
        return itemId;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public boolean isLocked() {
        return locked;
    }
}
