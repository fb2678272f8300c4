/*
 * Adds offline-study status widgets to a viewing frame's study description panels and starts
 * retrieval of offline images. Construction registers a search listener that records offline
 * studies. When an extension panel is created for an offline study, the extender may ask for
 * confirmation, requests retrieval and attaches a status panel. The side panel gets a busy spinner
 * only while the study is retrieving. Each widget's listener is registered with the frame's event
 * dispatcher and kept in a map keyed by its parent, so the matching close call can unregister it.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.ImageAvailabilityChangedEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.OfflineStudyInfo;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;
import org.jdesktop.swingx.JXBusyLabel;

public class MinimalOfflineStudyFrameExtender extends FrameExtender {

   private static final String BUSY_ICON_TOOLTIP = MinimalOfflineStudyMessages.getMessage("MinimalOfflineStudyFrameExtender.BusyIcon.Tooltip");

   /**
    * Selects series whose SeriesInstanceUID starts with a fixed prefix. OfflineStudySearchListener
    * uses it to spot offline studies in search results. Every model passed in must carry its
    * series UID as a String.
    */
   static final Predicate offlineSeriesFilter = createOfflineSeriesFilter();

   private final ViewingFrame mainFrame;
   /**
    * Maps each parent panel to the listener registered for it. Weak keys let entries for discarded
    * components be collected, but the dispatcher registration is removed only by
    * removeStudyListener.
    */
   private final Map<JComponent, EventListener> listenersByComponent = new WeakHashMap<JComponent, EventListener>();

   public MinimalOfflineStudyFrameExtender(ViewingFrame mainFrame) {
      super(mainFrame.getSession());
      mainFrame.addDicomSearchListener(new OfflineStudySearchListener(this));
      this.mainFrame = mainFrame;
   }

   @Override
   public void extendStudyDescriptionSidePanelForStatusOnCreate(JComponent parent, String studyUid, Dimension size) {
      EventQueueUtilities.ensureEventDispatcherThread();
      // A study that is not retrieving when the panel is created gets no spinner, and a later
      // change to RETRIEVING does not add one.
      if (!isRetrieving(studyUid)) {
         return;
      }
      addBusyPanel(parent, studyUid, size);
   }

   private boolean isRetrieving(String studyUid) {
      return getAvailabilityStatus(studyUid) == ImageAvailabilityStatus.RETRIEVING;
   }

   private ImageAvailabilityStatus getAvailabilityStatus(String studyUid) {
      return getOrderTracker().getImageAvailabilityStatus(studyUid);
   }

   private OrderTracker getOrderTracker() {
      return mainFrame.getLoadLifetimeManager().getOrderTracker();
   }

   @Override
   public void extendStudyDescriptionSidePanelForStatusOnClose(JComponent parent, String studyUid) {
      removeStudyListener(parent);
   }

   @Override
   public boolean extendStudyDescriptionExtensionPanelOnCreate(String studyUid, JComponent parent, ScaleFactor scaleFactor, Color transparentColor) {
      EventQueueUtilities.ensureEventDispatcherThread();
      // Studies that are not offline return false without prompting, retrieving or adding a panel.
      if (!getOrderTracker().isOfflineStudy(studyUid)) {
         return false;
      }

      // Retrieval is requested before the panel is built, so the panel first renders whatever
      // status the tracker reports after that request.
      updateStudyRetrieval(studyUid);
      addStatusPanel(studyUid, parent, scaleFactor, transparentColor);
      return true;
   }

   @Override
   public void extendStudyDescriptionExtensionPanelOnClose(JComponent parent, String studyUid) {
      removeStudyListener(parent);
   }

   private void addBusyPanel(JComponent parent, String studyUid, Dimension size) {
      JXBusyLabel busyLabel = new JXBusyLabel(size);
      busyLabel.setBusy(true);
      busyLabel.getBusyPainter().setBaseColor(Color.DARK_GRAY);
      parent.add(busyLabel);
      busyLabel.setToolTipText(BUSY_ICON_TOOLTIP);
      EventListener listener = new EventListener() {
         @Override
         public void eventReceived(EventObject event) {
            // Every availability change reaches this listener, so events for other studies are
            // skipped.
            if (!((ImageAvailabilityChangedEvent) event).getStudyUid().equals(studyUid)) {
               return;
            }
            // The status is re-read from the tracker, not taken from the event. The spinner stays
            // while the study is still RETRIEVING and is hidden once the status becomes anything
            // else, including an error.
            if (getAvailabilityStatus(studyUid) == ImageAvailabilityStatus.RETRIEVING) {
               return;
            }
            busyLabel.setBusy(false);
            busyLabel.setVisible(false);
         }
      };
      listenersByComponent.put(parent, listener);
      mainFrame.getEventDispatcher().addListener(ImageAvailabilityChangedEvent.class, listener);
   }

   private void addStatusPanel(String studyUid, JComponent parent, ScaleFactor scaleFactor, Color transparentColor) {
      OfflineStudyStatusPanel statusPanel = new OfflineStudyStatusPanel(studyUid, getOrderTracker(), scaleFactor, transparentColor);
      parent.add(statusPanel.getPanel());
      mainFrame.getEventDispatcher().addListener(ImageAvailabilityChangedEvent.class, statusPanel);
      // put returns the listener previously stored for this parent. If there was one, it is
      // unregistered so the dispatcher does not keep a stale listener for the same component.
      EventListener existingListener = listenersByComponent.put(parent, statusPanel);
      if (existingListener != null) {
         mainFrame.getEventDispatcher().removeListener(ImageAvailabilityChangedEvent.class, existingListener);
         ViewerLog.warn("Found un-removed EventListener for study: " + studyUid);
      }
   }

   private void updateStudyRetrieval(String studyUid) {
      // Confirmation is marked as requested before the dialog opens. If the user declines,
      // retrieval is cancelled and nothing is requested.
      if (getOrderTracker().needsConfirmation(studyUid)) {
         getOrderTracker().markConfirmationRequested(studyUid);
         if (!confirmRetrieval(mainFrame, studyUid)) {
            getOrderTracker().cancelRetrieval(studyUid);
            return;
         }
      }
      // Example: a study with status OFFLINE and no earlier request is retrieved. A study already
      // RETRIEVING, or one already requested, is left alone.
      if (isOfflineNeedingRetrieval(studyUid)) {
         getOrderTracker().retrieve(studyUid);
      }
   }

   private boolean isOfflineNeedingRetrieval(String studyUid) {
      return !getOrderTracker().isRetrievalRequested(studyUid) && getAvailabilityStatus(studyUid) == ImageAvailabilityStatus.OFFLINE;
   }

   private void removeStudyListener(JComponent parent) {
      if (parent == null) {
         return;
      }
      EventListener listener = listenersByComponent.remove(parent);
      if (listener != null) {
         mainFrame.getEventDispatcher().removeListener(ImageAvailabilityChangedEvent.class, listener);
      }
   }

   private static Predicate createOfflineSeriesFilter() {
      return new Predicate() {
         @Override
         public boolean evaluate(Object object) {
            return ((String) ((DataModel) object).getProperty(DicomAttribute.SeriesInstanceUID)).startsWith("1.2.840.114202.8.");
         }
      };
   }

   private static boolean confirmRetrieval(ViewingFrame mainFrame, String studyUid) {
      // With confirmation disabled in the viewer preferences, retrieval proceeds without a dialog.
      if (!mainFrame.getViewerPreferences().isOfflineRetrievalConfirmationEnabled()) {
         return true;
      }
      OfflineStudyInfo studyInfo = mainFrame.getLoadLifetimeManager().getOfflineStudyInfos().getStudyInfo(studyUid);
      String studyInfoSection = formatStudyInfo(studyInfo);
      String message = MessageBundle.getMessage("ArchiveRetrievalManager.ImagesAreOffline.SingleStudy.Dialog.Message.FirstPart");
      message += studyInfoSection;
      // The first part plus the study details becomes argument {0} of the last-part pattern.
      message = MessageFormat.format(MessageBundle.getMessage("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Message.LastPart"), message);
      // With YES_NO_OPTION, 0 is JOptionPane.YES_OPTION. Any other returned value counts as
      // declining.
      return 0 == MultiMonitorOptionDialog.showConfirmDialog(mainFrame, message, MessageBundle.getMessage("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
   }

   private static String formatStudyInfo(OfflineStudyInfo studyInfo) {
      // Patient name, study date and description fill arguments {0}, {1} and {2} of the localized
      // pattern.
      return MessageFormat.format(MessageBundle.getMessage("ArchiveRetrievalManager.ImagesAreOffline.StudyInfo.Dialog.Message.Partial"), studyInfo.getPatientName(), studyInfo.getStudyDate(), studyInfo.getStudyDescription());
   }
}
