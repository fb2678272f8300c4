package com.syrobex.viewer.thumbnails.provider;

/**
 * A worklist entry as the thumbnails see it: the study it stands for.
 */
public interface WorklistEntry {

    String getStudyInstanceUid();
}
