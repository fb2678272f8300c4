/*
 * Lets the user pick a roster contact in a modal dialog. Each search lists the roster matches at
 * once. When the term is non-empty and the searcher allows it, a background worker then appends
 * directory results whose bare address is not already listed. Choosing, by the Chat button or a
 * double click, stores the selection and disposes the dialog. The caller then reads the choice
 * through getSelectedEntry.
 */
package com.syrobex.viewer.im.chat;

import Viewer.Util.ViewerLog;

import com.syrobex.viewer.im.LocalizedStrings;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Modal dialog choosing the contact to chat with: the roster contacts whose name matches the
 * text typed, followed by the matches of the server's directory search when the server offers
 * one.
 */
public class ContactSelectionDialog extends JDialog {
    private final RosterSearcher rosterSearcher;
    private final RosterModel rosterModel;
    private final JTextField searchField = new JTextField(20);
    private final DefaultListModel<RosterContact> results = new DefaultListModel<>();
    private final JList<RosterContact> resultList = new JList<>(results);
    /**
     * Set only through close; it stays null after Cancel and after the title-bar close box, since
     * DISPOSE_ON_CLOSE disposes without calling close.
     */
    private RosterContact selectedEntry;
    /**
     * The latest directory search, kept so that a new search or closing the dialog can cancel it
     * before its results reach the list.
     */
    private SwingWorker<List<RosterContact>, Void> remoteSearch;

    public ContactSelectionDialog(JFrame owner, RosterSearcher rosterSearcher, RosterModel rosterModel) {
        super(owner, LocalizedStrings.getString("ContactSelectionDialog.Title"), true);
        this.rosterSearcher = rosterSearcher;
        this.rosterModel = rosterModel;

        JButton searchButton = new JButton(LocalizedStrings.getString("ContactSelectionDialog.Search.Button"));
        searchButton.addActionListener(e -> search());
        searchField.addActionListener(e -> search());
        JPanel top = new JPanel(new BorderLayout(4, 0));
        top.add(searchField, BorderLayout.CENTER);
        top.add(searchButton, BorderLayout.EAST);

        resultList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Only search adds elements, and every element is a RosterContact, so this cast
                // holds; the row reads display name then bare address in angle brackets.
                RosterContact entry = (RosterContact) value;
                super.getListCellRendererComponent(list, RosterUtilities.getDisplayName(entry) + " <"
                        + entry.getBareAddress() + ">", index, isSelected, cellHasFocus);
                setIcon(RosterUtilities.getPresenceIconOfSize(entry.getComputedRosterPresence(), 16));
                return this;
            }
        });
        resultList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A single click only selects a row; a second click of the same gesture chooses
                // it.
                if (e.getClickCount() == 2) {
                    choose();
                }
            }
        });

        JButton okButton = new JButton(LocalizedStrings.getString("ContactSelectionDialog.Chat.Button"));
        okButton.addActionListener(e -> choose());
        JButton cancelButton = new JButton(LocalizedStrings.getString("ContactSelectionDialog.Cancel.Button"));
        cancelButton.addActionListener(e -> close(null));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(resultList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        // Fills the list before the dialog is shown; the field is empty then, so only the roster
        // is searched.
        search();
    }

    /** The contact chosen, or null when the dialog was cancelled. */
    public RosterContact getSelectedEntry() {
        return selectedEntry;
    }

    private void search() {
        // Trimmed, so a term of spaces alone counts as empty and skips the directory search.
        String term = searchField.getText().trim();
        results.clear();
        // Bare addresses already listed; the worker below captures this set, so its hits are
        // deduplicated against this search's roster matches and against each other.
        Set<String> shown = new HashSet<>();
        for (RosterContact entry : rosterModel.getAllEntries()) {
            if (RosterUtilities.matchesSearchText(term).apply(entry)) {
                results.addElement(entry);
                shown.add(entry.getBareAddress());
            }
        }
        if (term.isEmpty() || !rosterSearcher.isRemoteSearchEnabled()) {
            return;
        }
        // A worker from an earlier search is cancelled; its done sees isCancelled and adds nothing
        // to the list just cleared.
        if (remoteSearch != null) {
            remoteSearch.cancel(true);
        }
        remoteSearch = new SwingWorker<List<RosterContact>, Void>() {
            @Override
            protected List<RosterContact> doInBackground() throws Exception {
                // Runs off the event dispatch thread, so a slow directory lookup does not freeze
                // the dialog.
                return rosterSearcher.search(term);
            }

            @Override
            protected void done() {
                if (isCancelled()) {
                    return;
                }
                try {
                    for (RosterContact entry : get()) {
                        // Set.add returns false for an address already present, so a hit that
                        // repeats a roster match or another hit appears once; hits without a bare
                        // address are dropped.
                        if (entry.getBareAddress() != null && shown.add(entry.getBareAddress())) {
                            results.addElement(entry);
                        }
                    }
                } catch (Exception e) {
                    // get rethrows a failed lookup wrapped in an ExecutionException; it is logged
                    // and the roster matches stay listed.
                    ViewerLog.info("Chat directory search failed: " + e);
                }
            }
        };
        remoteSearch.execute();
    }

    private void choose() {
        // Null when no row is selected, and then the dialog stays open.
        RosterContact entry = resultList.getSelectedValue();
        if (entry != null) {
            close(entry);
        }
    }

    private void close(RosterContact entry) {
        selectedEntry = entry;
        // A cancelled worker skips its update in done, so nothing is added to the list of a
        // disposed dialog.
        if (remoteSearch != null) {
            remoteSearch.cancel(true);
        }
        dispose();
    }
}
