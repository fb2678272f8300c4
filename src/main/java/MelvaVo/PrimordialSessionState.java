/*
 * Per-session state for a file-drop integration. Construction resolves and checks the drop
 * directory, creates one atomic dropper per message file, subscribes a layout listener, and then
 * launches the external application and sends a login message. openStudy and closeStudy write exam
 * messages through their own droppers and only log failures. close sends the logout message and
 * then removes the listener. Settings come from the session control file under keys prefixed with
 * "Primordial-".
 */
package MelvaVo;

import UserXml.XmlUser;

import Viewer.Feature.FeatureException;
import Viewer.Launch3rdParty.IntegrationSessionState;
import Viewer.Event.LayoutEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;

/**
 * Primordial integration: login, logout and exam opened/closed messages are
 * written as XML files into the configured file drop directory.
 *
 * getApplicationPath() - gets the configured application path for Primordial
 */
public class PrimordialSessionState extends IntegrationSessionState
{
	static private final String applicationPathKey = "ApplicationPath";
	static private final String fileDropDirectoryKey = "FileDropDirectory";
	static final String[] preferenceKeys = { applicationPathKey, fileDropDirectoryKey };

	static private final String loginFileName = "login.xml";
	static private final String logoutFileName = "logout.xml";
	static private final String openStudyFileName = "openstudy.xml";
	static private final String closeStudyFileName = "closestudy.xml";

	/**
	 * Each message type has its own dropper and file name, so login, logout, open and close
	 * messages never share a file.
	 */
	private final AtomicFileDropper loginDropper;
	private final AtomicFileDropper logoutDropper;
	private final AtomicFileDropper openStudyDropper;
	private final AtomicFileDropper closeStudyDropper;
	private final PrimordialOrderListener layoutListener;

	private final XmlUser user;
	private final String loginId;


	public PrimordialSessionState( final ViewerSession session, final PrimordialFeature factory )
			throws FeatureException
	{
		super( session, factory.getName() );

		loginId = session.getUsername();
		user = session.getXmlUser();

		try
		{
			// A failure while preparing the directory or droppers, or while sending the login,
			// aborts construction as FeatureException.
			final String fileDropDirectory = getFileDropDirectory();
			final File fileDropDirectoryFile = MessageFiles.ensureDirectory( fileDropDirectory );

			loginDropper = MessageFiles.createDropper( fileDropDirectoryFile, loginFileName );
			logoutDropper = MessageFiles.createDropper( fileDropDirectoryFile, logoutFileName );
			openStudyDropper = MessageFiles.createDropper( fileDropDirectoryFile, openStudyFileName );
			closeStudyDropper = MessageFiles.createDropper( fileDropDirectoryFile, closeStudyFileName );

			layoutListener = new PrimordialOrderListener( this );
			session.addListener( LayoutEvent.class, layoutListener );

			sendLogin();
		}
		catch ( MessageGenerationException e )
		{
			throw new FeatureException( "Unable to initialize Primordial feature", e );
		}
	}

	@Override
	public void close()
	{
		// A MessageGenerationException during logout is only logged, so listener removal still
		// runs afterwards.
		sendLogout();
		getSession().removeListener( LayoutEvent.class, layoutListener );
	}

	@SuppressWarnings( "nls" )
	private void sendLogin() throws MessageGenerationException
	{
		// The external application is opened on the session's active main frame before the login
		// file is dropped.
		new PrimordialLauncher( this ).openPrimordial( getSession().getActiveMainframe() );
		MessageFiles.sendMessage(
				new UserLoggedInMessage( loginId, user ),
				loginDropper, loginFileName );
	}

	@SuppressWarnings( "nls" )
	private void sendLogout()
	{
		try
		{
			MessageFiles.sendMessage( new UserLoggedOutMessage( loginId, user ), logoutDropper, logoutFileName );
		}
		catch ( MessageGenerationException e )
		{
			DebugUtilities.printException( "Cannot write XML " + " " + logoutFileName, e );
		}
	}

	private String getFileDropDirectory()
	{
		// The key read is "Primordial-FileDropDirectory". Unlike in getApplicationPath, the value
		// is passed on unchanged, without substituting an empty string.
		final String prefId = prefixPrimordial( fileDropDirectoryKey );
		// Reads key "Primordial-FileDropDirectory" from section "MelvaVo3rdParty".
		return getSession().getControlFile().GetStringValue(
				"InteleViewer3rdParty", prefId );
	}

	public String getApplicationPath()
	{
		final String prefId = prefixPrimordial( applicationPathKey );
		final String rv = getSession().getControlFile().GetStringValue(
				"InteleViewer3rdParty", prefId );
		// A missing entry becomes an empty string, so callers never receive null.
		return ( null == rv ) ? "" : rv;
	}

	public void openStudy( final OrderId orderId )
	{
		// Failures are logged and swallowed, so callers never see a MessageGenerationException
		// from this method.
		final ExamOpenedMessage message = new ExamOpenedMessage( loginId, user, orderId );
		try
		{
			MessageFiles.sendMessage( message, openStudyDropper, openStudyFileName );
		}
		catch ( MessageGenerationException e )
		{
			DebugUtilities.printException( "Unable to open order", e );
		}
	}

	public void closeStudy( final OrderId orderId )
	{
		final ExamClosedMessage message = new ExamClosedMessage( loginId, user, orderId );
		try
		{
			MessageFiles.sendMessage( message, closeStudyDropper, closeStudyFileName );
		}
		catch ( MessageGenerationException e )
		{
			DebugUtilities.printException( "Unable to open order", e );
		}
	}

	static private String prefixPrimordial( final String suffix )
	{
		// For example, "FileDropDirectory" becomes "Primordial-FileDropDirectory".
		return "Primordial-" + suffix;
	}
}
