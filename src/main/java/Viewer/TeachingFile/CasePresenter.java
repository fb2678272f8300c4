/*
 * Builds a Swing window with a title label, a read-only wrapping text area for the case details, a
 * list of series UIDs, and a button that calls the handler's loadSeries. Both show methods first
 * clear every view through reset, then fill the views from a TeachingCase; a null case leaves the
 * window blank. Closing the window only hides it, so the same frame and models serve each case
 * shown.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.DateFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The window that shows the selected teaching case: its description, keywords and series, with a
 * button that loads the series.
 */
public class CasePresenter {

    private final JFrame frame = new JFrame();
    private final JLabel title = new JLabel();
    private final JTextArea details = new JTextArea(6, 40);
    private final DefaultListModel<String> series = new DefaultListModel<>();

    CasePresenter(final CaseHandler handler) {
        // Hiding rather than disposing keeps this one frame and its components usable for every
        // later case.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        details.setEditable(false);
        details.setLineWrap(true);
        JButton load = new JButton(Messages.getString("CasePresenter.LoadSeries.Button.Label"));
        load.addActionListener(e -> handler.loadSeries());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(load);
        JPanel content = new JPanel(new BorderLayout());
        content.add(title, BorderLayout.NORTH);
        content.add(new JScrollPane(details), BorderLayout.CENTER);
        // The list is bound to the series model, so the model's clear in reset and addElement in
        // showCaseInMode update it without further calls.
        content.add(new JScrollPane(new JList<>(series)), BorderLayout.EAST);
        content.add(buttons, BorderLayout.SOUTH);
        frame.setContentPane(content);
        // Packs around empty components, so the size comes largely from the text area's 6 rows by
        // 40 columns.
        frame.pack();
    }

    public JFrame getFrame() {
        return frame;
    }

    /** Shows nothing. */
    public void reset() {
        title.setText("");
        details.setText("");
        series.clear();
        frame.setTitle("");
    }

    public void showCase(TeachingCase teachingCase) {
        showCaseInMode(teachingCase, CaseViewerMode.ALL);
    }

    /** Shows the case; in history mode the title says so. */
    public void showCaseInMode(TeachingCase teachingCase, CaseViewerMode mode) {
        // Clearing first is required because the series loop below only appends; without it, UIDs
        // of the previous case would stay listed.
        reset();
        if (teachingCase == null) {
            return;
        }
        // A case without a description is titled by its case ID instead.
        String description = teachingCase.getDescription() == null ? teachingCase.getCaseId() : teachingCase.getDescription();
        frame.setTitle(description);
        // A null mode counts as ALL. For example, HISTORY on the description "Chest" gives the
        // label "Chest (HISTORY)" through the enum's name, while the frame title stays "Chest".
        title.setText(mode == CaseViewerMode.ALL || mode == null ? description : description + " (" + mode + ")");
        StringBuilder text = new StringBuilder();
        text.append(teachingCase.getCaseId());
        if (teachingCase.getPatientId() != null) {
            text.append('\n').append(teachingCase.getPatientId());
        }
        if (teachingCase.getStudyDate() != null) {
            // The date is formatted in the default locale's default date style.
            text.append('\n').append(DateFormat.getDateInstance().format(teachingCase.getStudyDate()));
        }
        Object keywords = teachingCase.getProperty(TeachingCase.Property.Keywords);
        if (keywords != null) {
            text.append('\n').append(keywords);
        }
        details.setText(text.toString());
        // Series UIDs are listed in the order getSeriesUids returns them, duplicates included.
        for (String uid : teachingCase.getSeriesUids()) {
            series.addElement(uid);
        }
    }
}
