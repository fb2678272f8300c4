/*
 * Base for socket-based RIS integrations. Subclasses supply a message factory and reply parser,
 * and preferences are stored as RisSettings. Each connection is a HostConnection built from those
 * settings with the shared factory and parser. updateSitePreferences adds hostname and port keys
 * on top of what the superclass copies.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.RisReplyParser;
import com.syrobex.viewer.integration.RisIntegrationFeature;
import com.syrobex.viewer.integration.RisMessageFactory;

import java.util.Map;

/**
 * Base class for RIS integrations
 */
public abstract class RisIntegration extends RisIntegrationFeature<RisPortSettings, HostConnection>
{
	final static String risHostnameKey = "RisHostname";
	final static String risPortKey = "RisPort";

	protected RisIntegration( final String type, 
			final RisMessageFactory messageFactory, final RisReplyParser commentParser )
	{
		super( type, messageFactory, commentParser );
	}

	@Override
	protected HostConnection buildConnection( final String name, final ViewerSession session, 
			final RisPortSettings risPortSettings )
	{
		return new HostConnection( name, risPortSettings, messageFactory, replyParser );
	}

	@Override
	protected RisPortSettings createPreferences( final ViewerSession session, 
			final PreferenceNodeInterface clientPreferences,
			final String type, 
			final RisMessageFactory messageFactory, 
			final RisReplyParser commentParser )
	{
		// The factory and parser arguments are ignored in favour of the feature's own fields, and
		// the feature name is passed as the final argument.
		return new RisSettings( session, clientPreferences, type,
				this.messageFactory, this.replyParser, getName( ) );
	}

	@Override
	public void updateSitePreferences( final SitePreferences localSitePreferences, final Map preferences )
	{
		super.updateSitePreferences( localSitePreferences, preferences );
		final SitePreferences sectionPreferences = localSitePreferences.getSection( getSectionName() );
		// With key prefix P, the site entries "P-RisHostname" and "P-RisPort" are stored as
		// RisHostname and RisPort in this feature's section, after the superclass has run.
		putPreference( sectionPreferences, risHostnameKey, preferences.get( getKeyPrefix() + "-" + risHostnameKey ) );
		putPreference( sectionPreferences, risPortKey, preferences.get( getKeyPrefix() + "-" + risPortKey ) );
	}
}
