package com.syrobex.viewer.layout.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The steps that realizing one or more protocol steps produced.
 */
public class RealizedStepsData {
    private final List<RealizedStep> mRealizedSteps;

    public RealizedStepsData(List<RealizedStep> realizedSteps) {
        mRealizedSteps = Collections.unmodifiableList(new ArrayList<>(realizedSteps));
    }

    public List<RealizedStep> getRealizedSteps() {
        return mRealizedSteps;
    }
}
