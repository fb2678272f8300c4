/*
 * A Swing action, labelled with the given name, that calls closeAsReported on its dictation system
 * each time it is triggered.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;

/**
 * Closes the current order of a dictation system as reported, for reports finished outside the
 * viewer.
 */
public class CloseAsReportedAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    /**
     * Because the field is transient, it is not serialized, and a deserialized copy of the action
     * holds null here.
     */
    private final transient BiDirectionalRadWhereBasedDictationSystem mDictationSystem;

    public CloseAsReportedAction(BiDirectionalRadWhereBasedDictationSystem dictationSystem, String name) {
        super(name);
        mDictationSystem = Objects.requireNonNull(dictationSystem);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        mDictationSystem.closeAsReported();
    }
}
