package com.syrobex.datamodels.user;

/**
 * A right granted to a user account; the server names each one by a string.
 */
public interface Privilege {

    /**
     * @return the name the server uses for this privilege
     */
    String getName();
}
