package com.syrobex.viewer.layout.alm3.model.builder;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.UUID;

/**
 * Makes new ids for the model.
 */
public final class Alm3UIdBuilder {

    private Alm3UIdBuilder() {
    }

    /** A new, random view match id. */
    public static Alm3ViewMatchUId generateViewMatchUId() {
        return new Alm3ViewMatchUId(UUID.randomUUID().toString());
    }
}
