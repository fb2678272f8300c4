package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JWindow;

/** The small window that shows the messaging roster panel next to the messaging button. */
public class RosterWindow extends JWindow {
    private static final long serialVersionUID = 1L;

    public RosterWindow(Frame owner, Component rosterPanel) {
        super(owner);
        getContentPane().setLayout(new BorderLayout());
        getRootPane().setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(rosterPanel, BorderLayout.CENTER);
        pack();
    }
}
