package Viewer.Layout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Lets the user choose a grid of rows by columns; OK hands it to the listener.
 */
public class LayoutDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    static final int MAX_CELLS_PER_SIDE = 8;

    private final JSpinner mRows = new JSpinner(new SpinnerNumberModel(1, 1, MAX_CELLS_PER_SIDE, 1));
    private final JSpinner mColumns = new JSpinner(new SpinnerNumberModel(1, 1, MAX_CELLS_PER_SIDE, 1));

    /** Shows the dialog at once. */
    public LayoutDialog(Frame owner, String title, boolean modal, GridListener listener) {
        super(owner, title, modal);
        JPanel fields = new JPanel(new FlowLayout());
        fields.add(new JLabel("Rows"));
        fields.add(mRows);
        fields.add(new JLabel("Columns"));
        fields.add(mColumns);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            // Takes the numbers typed in the fields too, not only those already committed.
            try {
                mRows.commitEdit();
                mColumns.commitEdit();
            } catch (java.text.ParseException invalid) {
                // A field that holds no number keeps its last value.
            }
            dispose();
            listener.applyGrid(new Grid((Integer) mRows.getValue(), (Integer) mColumns.getValue()));
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}
