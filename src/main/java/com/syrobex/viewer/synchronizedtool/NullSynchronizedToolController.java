package com.syrobex.viewer.synchronizedtool;

import java.util.Collections;
import java.util.List;

/**
 * Controller of a frame without the synchronized-tool extender: it has no extenders.
 */
enum NullSynchronizedToolController implements SynchronizedToolController {

    INSTANCE;

    @Override
    public List<SynchronizedToolExtender<?>> getSynchronizedToolExtenders() {
        return Collections.emptyList();
    }
}
