package com.syrobex.viewer.synchronizedtool;

import java.util.List;

/**
 * Holds the synchronized-tool extenders of one viewing frame.
 */
public interface SynchronizedToolController {

    List<SynchronizedToolExtender<?>> getSynchronizedToolExtenders();
}
