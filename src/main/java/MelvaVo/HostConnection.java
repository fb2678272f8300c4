package MelvaVo;

import com.syrobex.viewer.integration.RisReplyParser;
import com.syrobex.viewer.integration.ConnectionChannel;
import com.syrobex.viewer.integration.IntegrationConnection;
import com.syrobex.viewer.integration.RisMessageFactory;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Stores connection information for RIS site.
 */
public class HostConnection extends IntegrationConnection
{
	public HostConnection( final String type, 
			final RisPortSettings preferences,
			final RisMessageFactory messageFactory,
			final RisReplyParser commentParser )
	{
		super( type, preferences, messageFactory, commentParser );	
	}
	@Override
	protected ConnectionChannel openChannel() 
			throws UnknownHostException, IOException
	{
		final ConnectionChannel connection = createConnection();
		connection.open();
		// The reader is opened only when replies will be parsed. Without a parser,
		// SocketConnection.receive() has no reader to use.
		if ( null != replyParser )
		{
			connection.openReader();
		}
		return connection;
	}
	/**
	 * @return A new socket connection
	 */
	protected ConnectionChannel createConnection()
	{
		return new SocketConnection( this );
	}
	/**
	 * Checks that the given port is made of digits only and parses it.
	 * @param portText the port text
	 * @return the port number
	 * @throws NumberFormatException if the port is empty or not a number
	 */
	public static int parsePort( final String portText )
	{
		int port = 0;
		// Only ASCII digits are accepted, so signs and spaces are rejected. A null argument throws
		// NullPointerException from matcher.
		final Pattern pattern = Pattern.compile("^[0-9]+$");
		if ( pattern.matcher(portText).matches() )
		{
			// A digits-only string beyond int range, for example "99999999999", still throws
			// NumberFormatException. Values above 65535 pass this check.
			port = Integer.parseInt( portText );
		}
		else
		{
			String errorMessage;
			if ( portText.isEmpty() )
			{
				errorMessage = "Host port must not be empty.";
			}
			else 
			{
				errorMessage =  "Host port must be a number.";				
			}
			
			throw new NumberFormatException(errorMessage);
		}
		return port;
	}
}
