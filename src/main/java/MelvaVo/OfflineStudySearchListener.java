/*
 * Watches DICOM search results for a viewing frame. For each found series that matches the
 * offline-series filter, it registers an OfflineStudyInfo with the frame's load lifetime manager
 * and seeds that study's availability status. Load requests are ignored.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.OfflineStudyInfo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSourceQuery;
import com.syrobex.viewer.dicomsearch.DicomSearchListener;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;

import java.util.List;

/**
 * Records offline study details as search results arrive, so the frame extender can later find
 * them by study UID; a study found off line counts as off line until its order is told otherwise.
 */
class OfflineStudySearchListener implements DicomSearchListener {

   final MinimalOfflineStudyFrameExtender owner;

   OfflineStudySearchListener(MinimalOfflineStudyFrameExtender owner) {
      this.owner = owner;
   }

   @Override
   public Cancellable onLoadRequested(ViewingFrame mainFrame, LoadRequestType reason, List<DataModel> series, List<DataSourceQuery> currentResults) {
      // There is nothing to cancel, so the shared no-op Cancellable is returned.
      return Cancellable.NULL_INSTANCE;
   }

   @Override
   public Cancellable onSeriesFound(ViewingFrame mainFrame, List<DataModel> newSeriesModels, List<DataSourceQuery> newSearchCriteria) {
      for (DataModel seriesModel : CollectionUtilities.filter(newSeriesModels, MinimalOfflineStudyFrameExtender.offlineSeriesFilter)) {
         // One info is added per matching series, so a study with several matching series is added
         // once per series.
         OfflineStudyInfo studyInfo = new OfflineStudyInfo(seriesModel);
         mainFrame.getLoadLifetimeManager().addOfflineStudyInfo(studyInfo);
         ImageAvailabilityStatusManager statuses = mainFrame.getLoadLifetimeManager().getImageAvailabilityStatusManager();
         // Without a status manager, only the study info is recorded. An existing status, such as
         // RETRIEVING, is never overwritten with OFFLINE.
         if (statuses != null && statuses.getAvailabilityStatus(studyInfo.getStudyUid()) == null) {
            statuses.setAvailabilityStatus(studyInfo.getStudyUid(), ImageAvailabilityStatus.OFFLINE);
         }
      }
      return Cancellable.NULL_INSTANCE;
   }
}
