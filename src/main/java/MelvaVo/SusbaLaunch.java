/*
 * Adds a launch action for an external MR application. The action is shown only when the layout's
 * current study is MR and the configuration is valid. Invoking it runs the configured application
 * with that study's id, and the arguments are built by buildArguments at launch time from the
 * application path and the then-current layout study.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyInvocation;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Launch SUSBA on MR modality images
 */
public class SusbaLaunch extends ThirdPartyLauncher
{
	private static final String launchKey = "LAUNCH-EXTERNAL-VIEWER-SUSBA"; //$NON-NLS-1$
	private static final String iconFileName = "siemens_susba_32.png"; //$NON-NLS-1$

	public SusbaLaunch( final ViewingFrame mainframe, final ThirdPartyConfig launchData )
	{
		super( mainframe, launchData );
	}

	@Override
	protected boolean isAlwaysEnabled()
	{
		// Always enabled; whether the action appears at all is decided separately by isVisibleFor.
		return true;
	}

	@Override
	protected ImageIcon getIcon()
	{
		return IconLoader.load( iconFileName );
	}

	@SuppressWarnings("nls")
	@Override
	protected String getLaunchKey()
	{
		return launchKey; //$NON-NLS-1$
	}

	@Override
	protected boolean isVisibleFor( final SeriesView event )
	{
		// Visibility depends on the layout study, not on the series view passed in. With no study
		// in the layout the action is hidden.
		final Study activeStudy = getFrame().getLayoutManager().getLayoutStudy(); 
		if ( activeStudy != null )
		{
			final LogicalModality modality = activeStudy.getModality();
			return LogicalModality.MR.equals( modality ) && isConfigured();
		}
		else
		{
			return false;
		}
	}

	@SuppressWarnings("nls")
	@Override
	protected boolean isConfigured()
	{
		final boolean retVal;
		
		// An invalid configuration hides the action and writes a trace line each time it is
		// checked.
		if ( getConfig().isValid() )
		{
			retVal = true;
		}
		else 
		{
			retVal = false;
			DebugUtilities.printTrace( getName() + ": application path is invalid or sUSBA is not installed" );
		}
		
		return retVal;
	}

	@Override
	protected String getName()
	{
		return SusbaIntegration.displayName;
	}

	@Override
	protected InvocationHost createInvocation( final ImageDataset series )
	{
		final ViewingFrame frame = getFrame();
		return new ThirdPartyInvocation( this, frame )
		{
			@SuppressWarnings("nls")
			@Override
			protected String[] getArguments() throws IOException
			{
				log( "Launching" + getLaunchName() );
				// The study is read when the launch happens, so it reflects the layout at that
				// moment rather than when the invocation was created.
				return SusbaLaunch.buildArguments( getConfig().getApplicationPath(),
						frame.getLayoutManager().getLayoutStudy().getStudyId() );
			}
		};
	}

	/**
	 * Create arguments from the application executable path and the study id to open
	 * @param applicationPath path where the program lives
	 * @param studyId the study id to open
	 * @return the array of arguments as strings
	 */
	@SuppressWarnings("nls")
	@VisibleForTesting
	static String[] buildArguments( final String applicationPath, final String studyId )
	{
		final List<String> arguments = Lists.newArrayList();
		// The application path may expand to several arguments, split by SplitQuoted with the
		// double quote as quote character; -openStudy and the study id follow. For example, a path
		// that splits into one executable, with study id 1.2.3, yields [executable, -openStudy,
		// 1.2.3].
		final SplitQuoted quotedSplitter = new SplitQuoted( '"' );
		arguments.addAll( quotedSplitter.split( applicationPath ) );
		arguments.add( "-openStudy" );
		arguments.add( studyId );
		return arguments.toArray( new String[0] );
	}
}
