/*
 * Adds a Birads launch entry to a viewing frame through the ThirdPartyLauncher base class. It
 * counts as available for every series view, but as configured only when the integration has a
 * non-empty server URL. Its launch task reads the study accession number from the dataset header
 * and passes it to the integration's browser launcher, which opens the page on a pool thread.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyLauncher;

import javax.swing.ImageIcon;

public class BiradsLauncher extends ThirdPartyLauncher {
   public static final String biradsIconFile = "birads32.png";
   private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-Birads";
   private ImageIcon icon;

   public BiradsLauncher(ViewingFrame frame, BiradsIntegration integration) {
      super(frame, integration);
   }

   @Override
   protected ImageIcon getIcon() {
      // Loads the icon on first request and returns the cached one on later calls.
      if(this.icon == null) {
         this.icon = IconLoader.load("birads32.png");
      }

      return this.icon;
   }

   @Override
   protected String getLaunchKey() {
      return "LAUNCH-EXTERNAL-VIEWER-Birads";
   }

   @Override
   protected boolean isAvailable(SeriesView view) {
      return true;
   }

   @Override
   protected boolean isConfigured() {
      // The cast holds because the constructor accepts only a BiradsIntegration.
      return ((BiradsIntegration)this.getIntegration()).hasServerUrl();
   }

   @Override
   protected String getTitle() {
      return "Birads";
   }

   @Override
   protected InvocationHost createLaunchTask(final ImageDataset dataset) {
      return new InvocationHost(this.getFrame()) {
         @Override
         public void launch() throws Exception {
            // Reads the integration when the launch runs, not when the task is created.
            BiradsIntegration integration = (BiradsIntegration)BiradsLauncher.this.getIntegration();
            String accessionNumber = dataset.getHeader().getStudyAccessionNumber();
            integration.getBrowserLauncher().open(accessionNumber);
         }
      };
   }
}
