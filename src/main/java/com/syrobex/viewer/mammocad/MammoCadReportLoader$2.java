package com.syrobex.viewer.mammocad;

import com.syrobex.tools.lib.concurrent.Cancellable;

/**
 * The loader's whole task: cancelling it cancels whichever step runs now.
 */
class MammoCadReportLoader$2 implements Cancellable {

    private final MammoCadReportLoader owner;

    MammoCadReportLoader$2(MammoCadReportLoader owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {
        owner.loadTask.cancel();
    }
}
