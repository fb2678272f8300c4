/*
 * Converts an existing view's saved display options and window level into capture data. The
 * support flag is either given by the caller or derived from the view.
 */
package com.syrobex.viewer.layout.protocol.capture.displayoptions;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewDescription;

import java.util.Optional;

/**
 * Reads the display options of an existing protocol view back into capture data.
 */
public final class DisplayOptionsDataUtils {

    private DisplayOptionsDataUtils() {
    }

    /** Window level is offered when the view already has one. */
    public static DisplayOptionsData buildDisplayOptionsData(ViewDescription viewDescription) {
        return buildDisplayOptionsData(viewDescription, viewDescription.getViewWindowLevel() != null);
    }

    public static DisplayOptionsData buildDisplayOptionsData(ViewDescription viewDescription,
            boolean windowLevelSupported) {
        // Display options count only when the view uses them and holds a non-null options object;
        // otherwise the set is empty.
        ImmutableSet<ImageDisplayOptions> options = viewDescription.isUsingDisplayOptions()
                && viewDescription.getViewDisplayOptions() != null
                ? viewDescription.getViewDisplayOptions().getImageDisplayOptions() : ImmutableSet.of();
        // When support is off, the window level is dropped even if the view has one, so the
        // one-argument form yields a present window level exactly when the view has one.
        Optional<com.syrobex.viewer.layout.protocol.ViewWindowLevel> windowLevel = windowLevelSupported
                ? Optional.ofNullable(viewDescription.getViewWindowLevel()) : Optional.empty();
        return new DisplayOptionsData(options, windowLevel, windowLevelSupported);
    }
}
