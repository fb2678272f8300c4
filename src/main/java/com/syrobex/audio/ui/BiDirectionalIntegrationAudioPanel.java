package com.syrobex.audio.ui;

import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The dictation panel of a two-way dictation integration: the report text, when there is one,
 * above a row of buttons for the panel's actions (hide or show, an extra action, advance to the
 * next study, open the report program).
 */
public class BiDirectionalIntegrationAudioPanel extends JPanel implements AudioPanel {
    private static final long serialVersionUID = 1L;

    private final AudioPanelMode mode;

    public BiDirectionalIntegrationAudioPanel(AudioPanelMode mode, Action hideShowAction, Optional<JComponent> reportingText,
                                              Optional<Action> additionalAction, Optional<Action> advanceToNextAction,
                                              Optional<Action> reportProgramAction) {
        super(new BorderLayout(4, 4));
        this.mode = mode;
        setBorder(BorderFactory.createTitledBorder(String.valueOf(mode)));
        reportingText.ifPresent(text -> add(text, BorderLayout.CENTER));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(new JButton(hideShowAction));
        additionalAction.ifPresent(action -> buttons.add(new JButton(action)));
        advanceToNextAction.ifPresent(action -> buttons.add(new JButton(action)));
        reportProgramAction.ifPresent(action -> buttons.add(new JButton(action)));
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    public AudioPanelMode getMode() {
        return mode;
    }
}
