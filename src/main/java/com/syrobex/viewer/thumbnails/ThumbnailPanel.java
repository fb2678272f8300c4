package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series2;
import Viewer.StudyInfo.Study;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The thumbnails of a frame: one entry per series of the study shown.
 */
public class ThumbnailPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private Study study;

    ThumbnailPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(new Dimension(140, 0));
    }

    public static ThumbnailPanel forFrame(ViewingFrame frame) {
        return ThumbnailModels.forFrame(frame).getPanel();
    }

    /** Shows the series of the study, or nothing for a null study. */
    public void showStudy(Study study) {
        this.study = study;
        removeAll();
        if (study != null) {
            for (Series2 series : study.getSeries()) {
                JLabel label = new JLabel(describe(series));
                label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
                label.setToolTipText(study.getStudyDescription());
                add(label);
            }
        }
        revalidate();
        repaint();
    }

    public Study getStudy() {
        return study;
    }

    private static String describe(Series2 series) {
        // The series name already holds the modality and number ("CT 3 Chest").
        return series.getSeriesName() + " (" + series.getImageCount() + ")";
    }
}
