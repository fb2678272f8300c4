/*
 * Shows one study's image availability as a small Swing panel and keeps it current. The
 * constructor renders the tracker's current status. As a registered listener, each availability
 * event for this study makes it re-read the status from the order tracker and rebuild the panel's
 * contents. The retry button asks the tracker to retrieve the study.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageAvailabilityChangedEvent;
import Viewer.StudyInfo.ImageAvailabilityStatus;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class OfflineStudyStatusPanel implements EventListener {

   private static final String RETRIEVING_LABEL = MinimalOfflineStudyMessages.getMessage("MinimalOfflineStudyFrameExtender.StatusLabel.Retrieving");
   private static final String ERROR_LABEL = MinimalOfflineStudyMessages.getMessage("MinimalOfflineStudyFrameExtender.StatusLabel.ErrorRetrieving");
   private static final String RETRY_BUTTON_TEXT = MinimalOfflineStudyMessages.getMessage("MinimalOfflineStudyFrameExtender.RetryButton.Text");
   private static final String OFFLINE_LABEL = MinimalOfflineStudyMessages.getMessage("MinimalOfflineStudyFrameExtender.StatusLabel.Offline");

   final String studyUid;
   final OrderTracker retrievalManager;
   private final ScaleFactor scaleFactor;
   private final Color textColor;
   private JComponent panel;

   OfflineStudyStatusPanel(String studyUid, OrderTracker retrievalManager, ScaleFactor scaleFactor, Color textColor) {
      this.studyUid = studyUid;
      this.retrievalManager = retrievalManager;
      this.scaleFactor = scaleFactor;
      this.textColor = textColor;
      this.panel = new JPanel(new BorderLayout());
      this.panel.setOpaque(false);
      renderStatus(retrievalManager.getImageAvailabilityStatus(studyUid));
   }

   private void onStatusChanged(ImageAvailabilityStatus status) {
      renderStatus(status);
   }

   private void renderStatus(ImageAvailabilityStatus status) {
      // The contents are rebuilt from scratch on each render, so old labels, bars and buttons
      // never accumulate.
      panel.removeAll();
      JLabel statusLabel = new JLabel();
      statusLabel.setForeground(textColor);
      panel.add(statusLabel, BorderLayout.CENTER);
      // Any status other than the three handled here, including null, leaves only an empty label.
      if (status == ImageAvailabilityStatus.RETRIEVING) {
         setHtmlText(statusLabel, RETRIEVING_LABEL);
         JProgressBar progressBar = new JProgressBar();
         progressBar.setIndeterminate(true);
         // BorderLayout stretches SOUTH components to the panel width, so the zero width is
         // ignored and only the 8-pixel height matters.
         progressBar.setPreferredSize(new Dimension(0, 8));
         panel.add(progressBar, BorderLayout.SOUTH);
      } else if (status == ImageAvailabilityStatus.OFFLINE) {
         setHtmlText(statusLabel, OFFLINE_LABEL);
         panel.add(createRetryButton(RETRY_BUTTON_TEXT), BorderLayout.EAST);
      } else if (status == ImageAvailabilityStatus.ERROR_RETRIEVING) {
         setHtmlText(statusLabel, ERROR_LABEL);
         statusLabel.setIcon(IconLoader.loadIcon("warning.png"));
         panel.add(createRetryButton(RETRY_BUTTON_TEXT), BorderLayout.EAST);
         JPanel progressBarPanel = new JPanel(new BorderLayout());
         // A red 8-pixel strip takes the progress bar's place to mark the failure.
         progressBarPanel.setBackground(Color.RED);
         progressBarPanel.setPreferredSize(new Dimension(0, 8));
         panel.add(progressBarPanel, BorderLayout.SOUTH);
      }
      applyFontSize(statusLabel);
      // revalidate lays the panel out again after its children were replaced.
      panel.revalidate();
   }

   private JButton createRetryButton(String retryButtonText) {
      return new JButton(new AbstractAction(retryButtonText) {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The retry goes straight to the tracker, without the confirmation dialog the frame
            // extender may show.
            retrievalManager.retrieve(studyUid);
         }
      });
   }

   private void applyFontSize(JComponent component) {
      ResolutionManager.setFontSize(component, scaleFactor);
   }

   private static void setHtmlText(JLabel label, String text) {
      // Wrapping the text in html makes the JLabel render markup and wrap long text across lines.
      label.setText("<html>" + text + "</html>");
   }

   final JComponent getPanel() {
      return panel;
   }

   @Override
   public void eventReceived(EventObject event) {
      // This listener receives availability changes for all studies, so events for other studies
      // are skipped.
      if (!((ImageAvailabilityChangedEvent) event).getStudyUid().equals(studyUid)) {
         return;
      }
      // The event's content is not used; the current status comes from the tracker.
      onStatusChanged(retrievalManager.getImageAvailabilityStatus(studyUid));
   }
}
