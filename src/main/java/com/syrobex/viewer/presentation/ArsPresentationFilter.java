/*
 * evaluate returns true to keep a model. appliesTo is called separately and tells whether a
 * session needs the filter at all, by scanning its feature group for an ArsMetroEpicFeature.
 * Property reads go through property, which turns a missing or rejected property into null. The
 * series number is found by property name rather than by a DICOM attribute constant.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.ArsMetroEpicFeature;

import Viewer.Feature.BaseFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Predicate;

/**
 * For sessions with the ARS integration: hides the PR series that system writes for itself, those
 * with no description and a series number of 100000 or more, and those described 'SECURVIEW GSPS'.
 */
class ArsPresentationFilter implements Predicate {

    private static final int arsSeriesNumberStart = 100000;
    private static final String securviewDescription = "SECURVIEW GSPS";

    static boolean appliesTo(ViewerSession session) {
        if (session == null || session.getFeatureGroup() == null) {
            return false;
        }
        for (BaseFeature feature : session.getFeatureGroup().getFeatures()) {
            if (feature instanceof ArsMetroEpicFeature) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean evaluate(Object object) {
        if (!(object instanceof DataModel)) {
            return true;
        }
        DataModel model = (DataModel) object;
        if (!"PR".equals(property(model, DicomAttribute.Modality))) {
            return true;
        }
        String description = property(model, DicomAttribute.SeriesDescription);
        // The description is trimmed and compared ignoring case, so " securview gsps " is hidden;
        // a null description compares as empty and never matches.
        if (securviewDescription.equalsIgnoreCase(description == null ? "" : description.trim())) {
            return false;
        }
        // With a blank description, series number 100000 hides the series and 99999 keeps it; a
        // missing or unparsable number counts as 0, so such a series is kept.
        return !(description == null || description.trim().isEmpty()) || getSeriesNumber(model) < arsSeriesNumberStart;
    }

    private static String property(DataModel model, ModelProperty<?> property) {
        try {
            Object value = model.getProperty(property);
            return value == null ? null : value.toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int getSeriesNumber(DataModel model) {
        for (Object property : model.getProperties()) {
            if (property instanceof ModelProperty && "Series Number".equals(((ModelProperty<?>) property).getName())) {
                String value = property(model, (ModelProperty<?>) property);
                try {
                    return value == null ? 0 : Integer.parseInt(value.trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
