package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;

import java.util.List;

/**
 * A roster entry kept as model properties: those copied by value when the entry is copied, and
 * those each copy must rebuild.
 */
public interface RosterEntryModel {

    List<? extends ModelProperty> getImmutableProperties();

    List<? extends ModelProperty> getMutableProperties();
}
