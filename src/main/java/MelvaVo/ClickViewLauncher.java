/*
 * Launches ClickView for a study through ThirdPartyLauncherBase. A series view is available only
 * if it passes the base check and the session's manager accepts the series modality together with
 * a postfix value read from the series header. Launching passes that postfix and the accession
 * number to PostFixStripper.strip. It then asks the manager to show the result for that postfix,
 * used as the location, in the session's active main frame.
 */
package MelvaVo;

import HttpUtilities.UriBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.LaunchOptions;
import Viewer.Launch3rdParty.ThirdPartyLauncherBase;
import Viewer.Launch3rdParty.ThirdPartySessionState;

import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class ClickViewLauncher extends ThirdPartyLauncherBase {
   private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-ClickView";
   private static final String iconFileName = "clickview.png";
   private static final String featureName = "ClickView";
   static final String loginPath = "/LoginADAutoLogin.asp";

   public ClickViewLauncher(ThirdPartySessionState integration, ViewingFrame frame) {
      super(integration, frame, new LaunchOptions());
   }

   @Override
   protected String getIconName() {
      return "clickview.png";
   }

   @Override
   protected String getLoginPath() {
      return "/LoginADAutoLogin.asp";
   }

   @Override
   protected String getLaunchKey() {
      return "LAUNCH-EXTERNAL-VIEWER-ClickView";
   }

   private static String getPostFix(SeriesHeader header) {
      // Reads header element -2 and casts it to String. The same value serves as the postfix and,
      // in launch, as the location.
      return (String)header.getElementValue(-2);
   }

   @Override
   protected boolean isAvailable(SeriesView view) {
      // The check short-circuits, so the modality and header lookups run only when the base check
      // passes.
      return super.isAvailable(view) && this.isPresentable(view);
   }

   private boolean isPresentable(SeriesView view) {
      String modalityString = view.getSeries().getSeriesInfo().getModalityString();
      String postFix = getPostFix(view.getImage().getSeriesHeader());
      return this.getSessionState().getManager().isPresentable(modalityString, postFix);
   }

   @Override
   protected String getTitle() {
      return "ClickView";
   }

   protected ClickViewSessionState getSessionState() {
      // The cast holds when the feature state is the ClickViewSessionState that ClickViewFeature
      // creates.
      return (ClickViewSessionState)super.getFeatureState();
   }

   @Override
   protected void launch(ImageDataset dataset, UriBuilder builder) {
      String id = PostFixStripper.strip(dataset.getHeader().getStudyAccessionNumber(), getPostFix(dataset.getHeader()));
      String location = getPostFix(dataset.getHeader());
      // Shows the result in the session's active main frame at the moment of launch.
      this.getSessionState().getManager().show(id, location, this.getSessionState().getSession().getActiveMainframe());
   }
}
