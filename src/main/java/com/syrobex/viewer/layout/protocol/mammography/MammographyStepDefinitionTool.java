package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Layout.Grid;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Builds mammography step definitions from their views.
 */
public final class MammographyStepDefinitionTool {

    /** The views of a step not yet given its options. */
    public static final class StepBuilder {
        private final Grid mGrid;
        private final List<MammographyViewDefinition> mViews;

        StepBuilder(Grid grid, List<MammographyViewDefinition> views) {
            mGrid = grid;
            mViews = views;
        }

        public StepDefinition create(Set<StepOption> options) {
            return new MammographyStepDefinition(mGrid, mViews, options);
        }
    }

    private MammographyStepDefinitionTool() {
    }

    /** One row of two views. */
    public static StepBuilder step1x2(MammographyViewDefinition first, MammographyViewDefinition second) {
        return new StepBuilder(new Grid(1, 2), Arrays.asList(first, second));
    }

    /**
     * Two rows of four: the upper row holds the first MLO pair then the second, the lower row the
     * CC pairs in the same order.
     */
    public static StepBuilder step4x2(MammographyViewDefinition upper1, MammographyViewDefinition upper2,
            MammographyViewDefinition lower1, MammographyViewDefinition lower2, MammographyViewDefinition upper3,
            MammographyViewDefinition upper4, MammographyViewDefinition lower3, MammographyViewDefinition lower4) {
        return new StepBuilder(new Grid(2, 4),
                Arrays.asList(upper1, upper2, upper3, upper4, lower1, lower2, lower3, lower4));
    }
}
