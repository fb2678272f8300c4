package com.syrobex.viewer.layout.alm3.matchengine;

import java.util.Collection;

/**
 * What a term is evaluated against: the dataset being matched, the other datasets of its study,
 * and the functions function terms call.
 */
public interface DicomMatchContext {

    /** The dataset being matched. */
    ImageSetInspector getInspector();

    /** The other datasets the match may compare with. */
    Collection<ImageSetInspector> getRelatedInpectors();

    MatchFunctionProvider getMatchFunctionProvider();
}
