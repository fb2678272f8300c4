/*
 * Collects GridBagConstraints settings through chained setters that each return the builder, and
 * hands out a clone on every getConstraints call, so setter calls made afterwards never reach
 * constraints already given to a container.
 */
package GuiUtilities.Layouts;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Builds grid bag constraints by chained calls; {@link #getConstraints()} gives a fresh copy each
 * time, so one builder can serve several components.
 */
public class GridBagBuilder {
    /**
     * Each setter changes this one instance in place, so a value set for one component carries
     * over to every later getConstraints call until it is set again.
     */
    private final GridBagConstraints constraints = new GridBagConstraints();

    public GridBagBuilder setLocation(int gridx, int gridy) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        return this;
    }

    public GridBagBuilder setSize(int gridwidth, int gridheight) {
        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
        return this;
    }

    public GridBagBuilder setAnchor(int anchor) {
        constraints.anchor = anchor;
        return this;
    }

    public GridBagBuilder setFill(int fill, double weightx, double weighty) {
        constraints.fill = fill;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        return this;
    }

    public GridBagBuilder setInsets(int top, int left, int bottom, int right) {
        constraints.insets = new Insets(top, left, bottom, right);
        return this;
    }

    public GridBagBuilder setIPad(int ipadx, int ipady) {
        constraints.ipadx = ipadx;
        constraints.ipady = ipady;
        return this;
    }

    public GridBagConstraints getConstraints() {
        // The clone is the caller's to keep; later setter calls go to the builder's own instance
        // only.
        return (GridBagConstraints) constraints.clone();
    }
}
