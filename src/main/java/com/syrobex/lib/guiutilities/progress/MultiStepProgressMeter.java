package com.syrobex.lib.guiutilities.progress;

/**
 * Splits a meter into equal steps: each step has a meter of its own, whose 0 to 1 fills the
 * step's share of the whole.
 */
public class MultiStepProgressMeter {
    private final ProgressMeter meter;
    private final int steps;
    private int currentStep = -1;

    public MultiStepProgressMeter(ProgressMeter meter, int steps) {
        this.meter = meter;
        this.steps = Math.max(1, steps);
    }

    /**
     * Ends the current step and starts the next one, showing its description.
     */
    public void advanceToNextStep(String description) {
        currentStep = Math.min(currentStep + 1, steps - 1);
        meter.advanceMeter((double) currentStep / steps);
        meter.setProgressMessage(description);
    }

    /**
     * @return the meter of the current step
     */
    public ProgressMeter getStepMeter() {
        final int step = Math.max(0, currentStep);
        return new ProgressMeter() {
            @Override
            public void advanceMeter(double fraction) {
                double clamped = Math.max(0d, Math.min(1d, fraction));
                meter.advanceMeter((step + clamped) / steps);
            }

            @Override
            public void setProgressMessage(String message) {
                meter.setProgressMessage(message);
            }
        };
    }

    public void finished() {
        currentStep = steps - 1;
        meter.advanceMeter(1d);
    }
}
