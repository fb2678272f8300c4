package com.syrobex.viewer.thumbnails;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The thumbnails of a frame: the panels the frame's extenders add for the study shown (e.g. the
 * status of an off-line study), then one entry per series of the study.
 */
public class ThumbnailPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ViewingFrame frame;
    private Study study;
    /** The panel of the study shown; the extenders add to it once per study. */
    private JPanel studyPanel;

    ThumbnailPanel(ViewingFrame frame) {
        this.frame = frame;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(new Dimension(140, 0));
    }

    public static ThumbnailPanel forFrame(ViewingFrame frame) {
        return ThumbnailModels.forFrame(frame).getPanel();
    }

    /** Shows the series of the study, or nothing for a null study. */
    public void showStudy(Study study) {
        if (study != this.study) {
            replaceStudyPanel(this.study, study);
        }
        this.study = study;
        removeAll();
        if (study != null) {
            add(studyPanel);
            for (LoadedSeries series : study.getSeries()) {
                JLabel label = new JLabel(describe(series));
                label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
                label.setToolTipText(study.getStudyDescription());
                add(label);
            }
        }
        revalidate();
        repaint();
    }

    /**
     * The extenders close their panels of the former study and add those of the new one. The new
     * study and its panel are kept first: an extender may ask the user (a modal dialog), and a
     * call of showStudy meanwhile keeps them.
     */
    private void replaceStudyPanel(Study former, Study newStudy) {
        if (former != null) {
            for (FrameExtender extender : frame.getFrameExtenderList()) {
                extender.extendStudyDescriptionExtensionPanelOnClose(studyPanel, former.getStudyInstanceUid());
            }
        }
        study = newStudy;
        studyPanel = null;
        if (newStudy == null) {
            return;
        }
        studyPanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            // As high as its content, so the series entries stay under it.
            @Override
            public Dimension getMaximumSize() {
                return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
            }
        };
        studyPanel.setLayout(new BoxLayout(studyPanel, BoxLayout.Y_AXIS));
        studyPanel.setOpaque(false);
        studyPanel.setAlignmentX(LEFT_ALIGNMENT);
        for (FrameExtender extender : frame.getFrameExtenderList()) {
            extender.extendStudyDescriptionExtensionPanelOnCreate(newStudy.getStudyInstanceUid(), studyPanel,
                    ScaleFactor.ONE, getForeground());
        }
    }

    public Study getStudy() {
        return study;
    }

    private static String describe(LoadedSeries series) {
        // The series name already holds the modality and number ("CT 3 Chest").
        return series.getSeriesName() + " (" + series.getImageCount() + ")";
    }
}
