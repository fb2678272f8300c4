package com.syrobex.viewer.export.dicomdir;

/**
 * Names an export for the audit trail.
 */
public interface ExportAuditListener {
    String getDisplayName();
}
