package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

/**
 * The small undecorated frame that shows the messaging roster panel next to the messaging button.
 * It is a frame because the roster's New Chat and Broadcast buttons open their dialogs on the
 * frame they sit in.
 */
public class RosterWindow extends JFrame {
    private static final long serialVersionUID = 1L;

    private final Frame ownerFrame;

    public RosterWindow(Frame owner, Component rosterPanel) {
        this.ownerFrame = owner;
        setUndecorated(true);
        getContentPane().setLayout(new BorderLayout());
        getRootPane().setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(rosterPanel, BorderLayout.CENTER);
        pack();
    }

    /** The frame whose messaging button shows this window. */
    public Frame getOwnerFrame() {
        return ownerFrame;
    }
}
