package com.syrobex.viewer.mammocad;

import com.syrobex.tools.lib.concurrent.Cancellable;

/**
 * The loader's whole task: cancelling it cancels whichever step runs now.
 */
class LoadTaskCanceller implements Cancellable {

    private final MammoCadReportLoader owner;

    LoadTaskCanceller(MammoCadReportLoader owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {
        owner.loadTask.cancel();
    }
}
