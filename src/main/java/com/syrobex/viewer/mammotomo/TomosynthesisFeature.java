/*
 * Registers tomosynthesis as a viewer feature and gives each session a state that reads and writes
 * the chosen presentation in the user preferences, under the node named by NAME and the key
 * Presentation; PresentationSelector.forSession reads it through this state.
 */
package com.syrobex.viewer.mammotomo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

/**
 * Breast tomosynthesis: lets the hanging protocols show tomosynthesis series, in the presentation
 * (slices, projections or both) the user has chosen.
 */
public class TomosynthesisFeature extends BaseFeature {

    /**
     * Also names the preference node, so changing it moves where the presentation is stored.
     */
    public static final String NAME = "Mammography Tomosynthesis";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new TomosynthesisSessionState(session);
    }

    /**
     * The session's tomosynthesis settings, read from the feature's preference node.
     */
    public static class TomosynthesisSessionState extends FeatureSessionState {

        static final String PRESENTATION_KEY = "Presentation";

        public TomosynthesisSessionState(ViewerSession session) {
            super(session);
        }

        public PresentationSelector.Presentation getPresentation() {
            String value = getSession().getUserPreferences().getFeatureNode(NAME)
                    .get(PRESENTATION_KEY, PresentationSelector.Presentation.SLICES.name());
            try {
                // valueOf is case-sensitive; a stored value that is no enum constant, such as
                // "slices", falls back to SLICES just like a missing key.
                return PresentationSelector.Presentation.valueOf(value);
            } catch (IllegalArgumentException e) {
                return PresentationSelector.Presentation.SLICES;
            }
        }

        public void setPresentation(PresentationSelector.Presentation presentation) {
            // The presentation must not be null, since name() would throw.
            getSession().getUserPreferences().getFeatureNode(NAME).put(PRESENTATION_KEY, presentation.name());
        }
    }
}
