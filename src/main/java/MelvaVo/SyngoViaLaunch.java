/*
 * Launches an external viewer for a series. The parent configuration's executable-path setting
 * holds a whole command line; on each launch buildArguments splits it into the executable and its
 * options and inserts series-header values after the flags it recognizes. The launch runs inside
 * an InvocationHost task created for each dataset.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLauncher;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.collections.CollectionUtils;

/**
 * This class is responsible for launching syngo.via.
 */
public class SyngoViaLaunch
      extends ThirdPartyLauncher
{
   private static final String SYNGOVIA_LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-SyngoVia";
   private static final String SYNGOVIA_ICON_FILE = "syngovia.png";

   private static final String ARG_ACCESSION = "-a";
   private static final String ARG_PATIENT_ID = "-pid";
   private static final String ARG_STUDY_UID = "-s1";
   private static final String ARG_SERIES_NUMBER = "-nseries";
   private static final String ARG_SERIES_UID = "-s2";

   /**
    * These are the flags that take a value from the header. -nseries is not among them because it
    * is recognized only directly after -s1.
    */
   static final List<String> validArguments = Collections.unmodifiableList(Arrays.asList(
         ARG_ACCESSION, ARG_PATIENT_ID, ARG_STUDY_UID, ARG_SERIES_UID));

   public SyngoViaLaunch(ViewingFrame frame, ThirdPartyConfig config)
   {
      super(frame, config);
   }

   @Override
   protected ImageIcon getIcon()
   {
      return IconLoader.getIcon(SYNGOVIA_ICON_FILE);
   }

   @Override
   protected String getLaunchId()
   {
      return SYNGOVIA_LAUNCH_ID;
   }

   @Override
   public boolean isSupported()
   {
      return true;
   }

   @Override
   protected String getDisplayName()
   {
      return "syngo.via Viewer";
   }

   @Override
   protected InvocationHost createTask(final ImageDataset ds)
   {
      return new InvocationHost(getMainframe(), ds)
      {
         @Override
         protected void execute() throws Exception
         {
            // The command line is parsed again at every launch, so a changed setting applies to
            // the next launch without a restart.
            launch(SyngoViaLaunch.buildArguments(getParentLauncher().getExecutablePath(), ds.getSeriesHeader()));
         }
      };
   }

   @Override
   protected boolean isEligibleImage(SeriesView ev)
   {
      // Eligible only when the dataset has images and the parent configuration is enabled.
      return !ev.getDataset().isEmpty() && isParentEnabled();
   }

   @Override
   protected boolean isParentEnabled()
   {
      return getParentLauncher().isEnabled();
   }

   static List<String> buildArguments(String viaArgs, SeriesHeader header) throws IOException
   {
      // A LinkedList is used so tokens can be consumed from the front with pollFirst and
      // peekFirst.
      LinkedList<String> argumentList = new LinkedList<String>(new SplitQuoted('"').split(viaArgs));
      final String errorMessage = "Invalid parameter list configured. " + argumentList.toString();

      // an empty parameter '-- option1 param option2 param2 "option 3" "param 3"' is ok,
      // but one that includes only the exe path '-- "Path To Exe"' is not
      if (argumentList.size() <= 1)
      {
         throw new IOException(errorMessage);
      }

      // The first token, the executable, is copied through unchanged.
      List<String> output = new ArrayList<String>(
            Arrays.asList(argumentList.pollFirst()));

      while (argumentList.size() > 0)
      {
         String argument = argumentList.pollFirst();

         if (validArguments.contains(argument))
         {
            // The output is checked for any recognized flag already present, so a command line may
            // use only one of -a, -pid, -s1 and -s2; a second one throws.
            boolean containsInvalidArg = CollectionUtils.containsAny(output, validArguments);

            if (containsInvalidArg)
            {
               throw new IOException(errorMessage);
            }

            output.add(argument);

            if (ARG_ACCESSION.equals(argument))
            {
               output.add(header.getStudyAccessionNumber());
            }
            else if (ARG_PATIENT_ID.equals(argument))
            {
               output.add(header.getPatientId());
            }
            else if (ARG_STUDY_UID.equals(argument))
            {
               // Example: the tokens viewer -s1 -nseries, with study UID 1.2 and series number 5,
               // give viewer -s1 1.2 -nseries 5.
               output.add(header.getStudyInstanceUid());

               // -nseries is consumed and given a value only right after -s1; anywhere else it
               // passes through as a plain token.
               if (ARG_SERIES_NUMBER.equals(argumentList.peekFirst()))
               {
                  output.add(argumentList.pollFirst());
                  output.add(header.getSeriesNumber());
               }
            }
            else if (ARG_SERIES_UID.equals(argument))
            {
               output.add(header.getSeriesInstanceUid());
            }
         }
         else
         {
            // Unrecognized tokens are copied unchanged and keep their order.
            output.add(argument);
         }
      }

      return output;
   }
}
