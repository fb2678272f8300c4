/*
 * Offers to launch an external 3D application for a series. A series is eligible when its dataset
 * is non-empty and supported and the parent configuration is enabled. The launch task collects the
 * SOP instance UID of every image in the dataset and passes the list to VoxarArguments, which is
 * built from the configured executable path.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLaunchBase;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class Voxar3DLaunch
      extends ThirdPartyLaunchBase
{
   private static final String VOXAR_LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-Voxar3D";
   /**
    * Loaded on the first getIcon call and reused after that.
    */
   private ImageIcon icon;

   public Voxar3DLaunch(ThirdPartyConfig config, ViewingFrame frame)
   {
      super(frame, config);
   }

   @Override
   protected String getLaunchId()
   {
      return VOXAR_LAUNCH_ID;
   }

   @Override
   protected ImageIcon getIcon()
   {
      if(icon == null)
      {
         icon = IconLoader.getIcon("voxar3d.png");
      }
      return icon;
   }

   @Override
   public boolean isSupported()
   {
      return true;
   }

   @Override
   protected boolean isEligibleImage(SeriesView ev)
   {
      ImageDataset ds = ev.getDataset();

      if(ds.isEmpty() || ds.isUnsupported())
      {
         return false;
      }

      return isParentEnabled();
   }

   public ThirdPartyConfig getParentLauncher()
   {
      // The feature handed to the base constructor is the configuration, so it is cast back here;
      // getFeature returns this same object.
      return (ThirdPartyConfig)super.getFeature();
   }

   @Override
   protected boolean isParentEnabled()
   {
      return getParentLauncher().isEnabled();
   }

   @Override
   protected String getDisplayName()
   {
      return "Voxar 3D";
   }

   final List collectSopInstanceUids(ImageDataset ds)
   {
      // Sized to the image count; one UID is added for each image id, in the order getImageIds
      // returns them.
      List result = new ArrayList(ds.getImageCount());

      SeriesHeader h = ds.getSeriesHeader();

      for(ImageId id : ds.getImageIds())
         result.add(h.getImageSopInstanceUid(id));

      return result;
   }

   @Override
   protected InvocationHost createTask(final ImageDataset ds)
   {
      return new InvocationHost(getMainframe(), ds)
      {
         @Override
         protected void execute() throws Exception
         {
            // The arguments are built when the task executes, so the executable path in effect at
            // that moment is used.
            getArgumentsForLaunch().launch(collectSopInstanceUids(ds));
         }
      };
   }

   final VoxarArguments getArgumentsForLaunch()
   {
      // A new VoxarArguments is created on every call from the parent's current executable path.
      return VoxarArguments.forExecutable(getParentLauncher().getExecutablePath());
   }

   @Override
   protected FeatureSessionState getFeature()
   {
      return getParentLauncher();
   }
}
