package com.syrobex.tools.lib;

/**
 * An object holding resources that must be released explicitly.
 */
public interface Destroyable {

    /** Releases the resources; the object is not used afterwards. */
    void destroy();
}
