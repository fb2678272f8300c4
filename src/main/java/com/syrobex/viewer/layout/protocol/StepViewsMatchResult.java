package com.syrobex.viewer.layout.protocol;

import com.google.common.collect.LinkedHashMultimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items matched to each view of a step, and the monitor layouts to show them in (which may have
 * had unmatched views replaced by "any" views).
 */
public class StepViewsMatchResult<T> {
    public final LinkedHashMultimap<ViewDescription, T> mMatches;
    public final List<MonitorLayout> mStepMonitorLayouts;

    public StepViewsMatchResult(LinkedHashMultimap<ViewDescription, T> matches, List<MonitorLayout> stepMonitorLayouts) {
        mMatches = matches;
        mStepMonitorLayouts = Collections.unmodifiableList(new ArrayList<>(stepMonitorLayouts));
    }

    public List<T> getMatches(ViewDescription viewDescription) {
        return new ArrayList<>(mMatches.get(viewDescription));
    }

    public int getNumberOfMatches(ViewDescription viewDescription) {
        return mMatches.get(viewDescription).size();
    }

    public List<MonitorLayout> getStepMonitorLayouts() {
        return mStepMonitorLayouts;
    }
}
