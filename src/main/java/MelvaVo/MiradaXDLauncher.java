/*
 * Launches Mirada XD from a viewing frame. It accepts a series only when its header modality is
 * one of six supported values. Each dataset launch goes to a MiradaXDLaunchHandler built from this
 * launcher and its context. It also supplies a StudyFetcher that pulls series through
 * SeriesPrefetcher into a given directory, using the session of that context.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.AbstractViewerLauncher;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyInvocation;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.Modality;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

public class MiradaXDLauncher extends AbstractViewerLauncher
{
  /**
   * Evaluates to LAUNCH-EXTERNAL-VIEWER-MiradaXD.
   */
  private static final String LAUNCH_KEY = "LAUNCH-EXTERNAL-VIEWER-"
          + MiradaXDIntegration.INTEGRATION_ID;

  private static final String XD_MODALITY = "XD";

  static final ImmutableSet<String> SUPPORTED_MODALITIES = ImmutableSet
          .of(Modality.CT.getModalityString(), Modality.PT.getModalityString(),
                  Modality.NM.getModalityString(), Modality.MR
                          .getModalityString(),
                  Modality.OT.getModalityString(),
                  XD_MODALITY);

  /**
   * Compares the raw modality string of the series header: a CT series passes, and one reporting
   * US does not. MiradaXDIntegration also uses this predicate when it registers its study search
   * filter.
   */
  static final Predicate<LoadedSeries> SUPPORTED_STUDY_FILTER = new Predicate<LoadedSeries>()
  {
    @Override
    public boolean apply(LoadedSeries series)
    {
      return SUPPORTED_MODALITIES.contains(series.getSeriesHeader()
              .getSeriesModality());
    }
  };

  public MiradaXDLauncher(ThirdPartyConfig config, ViewingFrame frame)
  {
    super(config, frame);
  }

  @Override
  protected ThirdPartyInvocation createDatasetLauncher(ImageDataset dataset)
  {
    // The dataset is not consulted; every launch gets a handler bound to this launcher.
    return new MiradaXDLaunchHandler(this, getContext());
  }

  @Override
  protected String getLaunchKey()
  {
    return LAUNCH_KEY;
  }

  @Override
  public boolean isAvailable()
  {
    // No runtime check is made: the launcher always reports itself available.
    return true;
  }

  @Override
  protected String getDisplayName()
  {
    return MiradaXDIntegration.UI_LABEL;
  }

  @Override
  protected ImageIcon getIcon()
  {
    return IconLoader.load("miradaxd-48.png");
  }

  @Override
  protected String getIdentifier()
  {
    return MiradaXDIntegration.INTEGRATION_ID;
  }

  @Override
  protected boolean isStudySupported(LoadedSeries series)
  {
    return SUPPORTED_STUDY_FILTER.apply(series);
  }

  final StudyFetcher getRetriever()
  {
    // Builds a new fetcher on each call, bound to the context's session at the moment of the call.
    return createRetriever(getContext().getSession());
  }

  private static StudyFetcher createRetriever(final ViewerSession session)
  {
    return new StudyFetcher()
    {
      @Override
      public DicomObjectProvider retrieve(LoadedSeries series, File output)
          throws DicomException, IOException
      {
        return SeriesPrefetcher.loadSeriesHeader(series, session, output);
      }
    };
  }
}
