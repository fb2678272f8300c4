package com.syrobex.viewer.thumbnails.provider;

/**
 * The worklist entry the thumbnails of a frame belong to.
 */
public interface WorklistMaster {

    WorklistEntry getMasterEntry();
}
