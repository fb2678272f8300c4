package com.syrobex.viewer.dicomsearch;

import MelvaVo.HeaderEntry;

import com.syrobex.viewer.datasource.DataSourceEntry;

import java.util.List;

import org.apache.commons.collections.Closure;

/**
 * Collects the child entries of header entries into the given list, which is modified in place.
 * Non-header entries are ignored, and a non-DataSourceEntry argument throws ClassCastException.
 */
class ListCollectingClosure implements Closure
{
    final List target;

    ListCollectingClosure(List target)
    {
        this.target = target;
    }

    public void execute(Object arg)
    {
        DataSourceEntry entry = (DataSourceEntry) arg;

        if(entry instanceof HeaderEntry){
            final HeaderEntry header = (HeaderEntry) entry;
            target.addAll(header.getEntries());
        }
    }
}
