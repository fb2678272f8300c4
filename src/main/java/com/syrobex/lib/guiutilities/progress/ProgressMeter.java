package com.syrobex.lib.guiutilities.progress;

/**
 * Shows how far a piece of work has come.
 */
public interface ProgressMeter {

    /** A meter that shows nothing, for work nobody watches. */
    ProgressMeter NULL_PROGRESS_METER = new ProgressMeter() {
        @Override
        public void advanceMeter(double fraction) {
        }

        @Override
        public void setProgressMessage(String message) {
        }
    };

    /**
     * @param fraction the part done, from 0 to 1
     */
    void advanceMeter(double fraction);

    void setProgressMessage(String message);
}
