/*
 * Finds the R2 license for a CAD tree using a fresh visitor on each call, and falls back to
 * RIGHT_ON when no finding decides it.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.CadElementTreeNode;

public class R2LicenseDetector {

    public static R2License detectLicense(CadElementTreeNode node) {
        LicenseFindingVisitor finder = new LicenseFindingVisitor();
        finder.walk(node);
        R2License license = finder.getLicense();
        if (license != null) {
            return license;
        } else {
            return R2License.RIGHT_ON;
        }
    }

}
