/*
 * Shows a table of every series in the session's registry, with its study's patient, accession
 * number and date and its image counts. A Swing timer re-reads the registry every second while the
 * window is shown. The show method starts the timer, and both dispose and closing the window stop
 * it. Each refresh replaces the rows as a whole rather than updating them in place.
 */
package Viewer.StudyInfo;

import Viewer.Session.ViewerSession;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * The Study Information window: lists the studies and series the session has registered, with
 * their load progress, refreshed every second while it is open.
 */
public class StudyInfoWatcher {
    private static final String[] COLUMNS = {"Patient", "Accession", "Study date", "Modality", "Series", "Description", "Images", "Loaded"};

    private final ViewerSession session;
    private final JFrame frame = new JFrame("Study Information");
    private final SeriesTableModel tableModel = new SeriesTableModel();
    private final Timer refreshTimer;

    public StudyInfoWatcher(ViewerSession session) {
        this.session = session;
        // Disposing on close fires windowClosed, which is what stops the timer when the user
        // closes the window.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
        frame.setSize(800, 400);
        // Swing timers fire on the event thread, so the refresh and the table's reads of rows do
        // not run at the same time.
        refreshTimer = new Timer(1000, e -> tableModel.refresh());
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                refreshTimer.stop();
            }
        });
    }

    public void show() {
        // Filling the table first means it is not empty during the second before the timer first
        // fires.
        tableModel.refresh();
        refreshTimer.start();
        frame.setVisible(true);
    }

    public void dispose() {
        refreshTimer.stop();
        frame.dispose();
    }

    private final class SeriesTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        private java.util.List<LoadedSeries> rows = new java.util.ArrayList<LoadedSeries>();

        void refresh() {
            // The registry returns a fresh copy of its list, so the rows stay fixed between
            // refreshes even as series are added or removed.
            rows = session.getStudyInfoRegistry().getAllSeries();
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            LoadedSeries s = rows.get(row);
            // The cases follow the order of COLUMNS, and the default serves the last column,
            // Loaded, so adding a column requires changing both.
            switch (column) {
                case 0:
                    return s.getStudy().getPatient().getName();
                case 1:
                    return s.getStudy().getAccessionNumber();
                case 2:
                    return s.getStudy().getStudyDate();
                case 3:
                    return s.getModalityName();
                case 4:
                    return s.getSeriesNumber();
                case 5:
                    return s.getSeriesDescription();
                case 6:
                    return s.getImageCount();
                default:
                    return s.getLoadedImageCount();
            }
        }
    }
}
