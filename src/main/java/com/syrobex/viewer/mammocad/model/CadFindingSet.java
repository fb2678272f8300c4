package com.syrobex.viewer.mammocad.model;

import java.util.List;

/**
 * The detections of a report: those performed successfully (findings) and those that failed
 * (ancillary findings).
 */
public interface CadFindingSet {

    List<CadFinding> getFindings();

    List<CadFinding> getAncillaryFindings();
}
