/*
 * Keeps the output directory and file name for the file-based integration in the plugin's settings
 * store. The store is registered under the feature and type names and has no reply parser. Both
 * getters fall back to an empty string when nothing is stored.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.PluginPreferences;
import com.syrobex.viewer.integration.RisMessageFactory;

/**
 * Stores preferences pertaining to the feature
 */
public class MediRadPreferences extends PluginPreferences
{
	public MediRadPreferences( final ViewerSession session, 
			final PreferenceNodeInterface clientPreferences,
			final RisMessageFactory messageFactory )
	{
		super( session, clientPreferences, MediRadIntegration.mediRadName,
				messageFactory, null, MediRadIntegration.typeName );
	}

	public String getOutputFilePath()
	{
		return settings.get( MediRadIntegration.outputFilePathKey, "" );
	}

	/**
	 * The path currently stored is read before the update and passed to put alongside the new
	 * value.
	 */
	public void setOutputFilePath( final String outputFilePath )
	{
		settings.put( MediRadIntegration.outputFilePathKey, outputFilePath, getOutputFilePath() );
	}

	public String getOutputFileName()
	{
		return settings.get( MediRadIntegration.outputFileNameKey, "" );
	}

	public void setOutputFileName( final String outputFileName )
	{
		settings.put( MediRadIntegration.outputFileNameKey, outputFileName, getOutputFilePath() );
	}
}
