/*
 * Plugs a file-based RIS integration into the viewer. Each sent exam becomes one pipe-separated
 * line built by the anonymous message factory. That line goes to a FileConnection whose target
 * file combines the output directory and file name held in MediRadPreferences. The preference page
 * edits those two values, createPreferences supplies the MediRadPreferences that buildConnection
 * later casts back, and updateSitePreferences copies the same two keys from a site map into this
 * feature's section. No reply parser is used, so null is passed for it.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.IntegrationSessionState;
import Viewer.Preferences.PreferenceField;
import Viewer.Preferences.PreferencePage;
import Viewer.Session.ViewerSession;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.integration.RisReplyParser;
import com.syrobex.viewer.integration.ConnectionHandler;
import com.syrobex.viewer.integration.FileConnection;
import com.syrobex.viewer.integration.RisIntegrationFeature;
import com.syrobex.viewer.integration.IntegrationMessages;
import com.syrobex.viewer.integration.PluginPreferences;
import com.syrobex.viewer.integration.RisMessageFactory;

import java.awt.Component;
import java.io.File;
import java.util.Map;

import javax.swing.JTextField;

/**
 * Plugin integration for MediRad.
 * This Plugin integration will output a file containing sent accession numbers and patient IDs.
 *
 * User chooses the output directory and filename in which to write files.
 */
public class MediRadIntegration
extends RisIntegrationFeature
<PluginPreferences, FileConnection>
{
	static final String mediRadName = "MediRad";
	static final String uiName = IntegrationMessages.getString( "MediRadRisFeature.UI.Name" );
	/**
	 * The type name equals the feature name. MediRadPreferences passes both to its superclass, and
	 * the preference page is titled with it.
	 */
	static final String typeName = mediRadName;
	/**
	 * These keys name the stored preferences. Prefixed with the key prefix and a dash, they also
	 * name the entries read from the site map in updateSitePreferences.
	 */
	static final String outputFilePathKey = "outputFilePath";
	static final String outputFileNameKey = "outputFileName";

	/**
	 * Initialize without a commentParser
	 */
	public MediRadIntegration()
	{
		super( mediRadName, createMessageFactory(), null );
	}
	/**
	 * Create a message factory for MediRad using the format:
	 * 'RADIOLOGIE|accession number|patientID'
	 */
	@VisibleForTesting
	static RisMessageFactory createMessageFactory()
	{
		return new RisMessageFactory()
		{
			@Override
			public String createMessage( final String patientId, final String accession )
			{
				final StringBuilder builder = new StringBuilder();
				// If both values are blank the message is refused. If only one is blank it is
				// replaced by "0", so the line always keeps three fields. Example: accession
				// "A123" with a blank patient id yields "RADIOLOGIE|A123|0" followed by a newline.
				final boolean accessionNumberIsBlank = StringCheck.isStringBlank( accession );
				final boolean patientIdIsBlank = StringCheck.isStringBlank( patientId );
				if ( accessionNumberIsBlank && patientIdIsBlank )
				{
					throw new IllegalArgumentException(
							"Cannot send message to MediRad. The accession number and patient ID are both blank." ); //$NON-NLS-1$
				}
				String newAccession = accession;
				String newPatientId = patientId;
				if ( accessionNumberIsBlank )
				{
					newAccession = "0"; //$NON-NLS-1$
				}
				else if ( patientIdIsBlank )
				{
					newPatientId = "0"; //$NON-NLS-1$
				}
				builder.append( "RADIOLOGIE" ).append( "|" ); //$NON-NLS-1$ //$NON-NLS-2$
				builder.append( newAccession ).append( "|" ); //$NON-NLS-1$
				// Each record ends with a newline after the patient id.
				builder.append( newPatientId ).append( "\n" ); //$NON-NLS-1$
				return builder.toString();
			}
		};
	}
	
	@Override
	protected FrameExtender createFrameExtender( final IntegrationSessionState sessionState, 
			final ViewingFrame mainframe )
	{
		// The frame extender is bound to the session of the frame it extends and to the shared
		// integration state.
		final ViewerSession session = mainframe.getSession();
		return new MediRadFrameExtender( this, session, sessionState );
	}

	@SuppressWarnings( "nls" )
	PreferencePane createPreferencePane( final MediRadPreferences prefs )
	{
		final PreferenceNodeInterface pn = prefs.getPreferenceNode();
		final PreferencePage page = new PreferencePage( typeName, pn );

		//output file path
		page.addField( new PreferenceField()
		{
			// The field starts from the stored path and is 30 columns wide. Nothing is saved until
			// apply copies its text back into the preferences.
			private JTextField textField = new JTextField( prefs.getOutputFilePath(), 30 );
			@Override
			public void apply()
			{
				prefs.setOutputFilePath( textField.getText() );
			}
			@Override
			public String getLabel()
			{
				return IntegrationMessages.getString( "MediRadRisFeature.OutputFilePath.Name" );
			}
			@Override
			public Component getComponent()
			{
				return textField;
			}
		} );
		//output file name
		page.addField( new PreferenceField()
		{
			// Same pattern as the path field, applied to the file name.
			private JTextField textField = new JTextField( prefs.getOutputFileName(), 30 );
			@Override
			public void apply()
			{
				prefs.setOutputFileName( textField.getText() );
			}
			@Override
			public String getLabel()
			{
				return IntegrationMessages.getString( "MediRadRisFeature.OutputFileName.Name" );
			}
			@Override
			public Component getComponent()
			{
				return textField;
			}
		} );
		
		return page;
	}

	@Override
	protected Optional<ConnectionHandler> createConnectionHandler( final FileConnection connection )
	{
		// A plain ConnectionHandler around the file connection is always supplied, so the Optional
		// is never absent here.
		return Optional.of( new ConnectionHandler( connection ) );
	}

	@Override
	protected FileConnection buildConnection( final String name, 
			final ViewerSession session,
			final PluginPreferences pluginPreferences )
	{
		// The cast holds because createPreferences below always returns MediRadPreferences; any
		// other PluginPreferences type would throw ClassCastException. The target is directory
		// plus name; for example, path C:\out and name ris.txt give C:\out\ris.txt.
		final MediRadPreferences prefs = (MediRadPreferences) pluginPreferences;
		final String fileName = prefs.getOutputFileName();
		final String outputPath = prefs.getOutputFilePath();
		final File outputFile = new File( outputPath, fileName );
		return new FileConnection( name, pluginPreferences, messageFactory, replyParser, outputFile );
	}

	@Override
	protected PluginPreferences createPreferences( final ViewerSession session, 
			final PreferenceNodeInterface clientPreferences, 
			final String type,
			final RisMessageFactory messageFactory, 
			final RisReplyParser commentParser )
	{
		// The type and factory parameters are ignored. The feature's own message factory is used,
		// and the preferences get no reply parser.
		return new MediRadPreferences( session, clientPreferences, this.messageFactory );
	}

	@Override
	public void updateSitePreferences( final SitePreferences localSitePreferences, final Map preferences )
	{
		// Only the two file keys are copied here, and the superclass version is not invoked. For
		// example, with key prefix P, the site entry "P-outputFilePath" is stored as
		// "outputFilePath" in this feature's section.
		final SitePreferences sectionPreferences = localSitePreferences.getSection( getSectionName() );
		putPreference( sectionPreferences, outputFilePathKey, preferences.get( getKeyPrefix() + "-" + outputFilePathKey ) );
		putPreference( sectionPreferences, outputFileNameKey, preferences.get( getKeyPrefix() + "-" + outputFileNameKey ) );
	}

	@Override
	public String getName()
	{
		return mediRadName;
	}

	@Override
	public String getUIName()
	{
		return uiName;
	}
}
