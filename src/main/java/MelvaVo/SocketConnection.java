/*
 * Line-based TCP channel for HostConnection. open resolves host and port from the owner's
 * RisPortSettings and connects, and openReader optionally wraps the input stream. send writes one
 * flushed line, and receive reads one normalized reply line. open must run before send, and
 * openReader before receive, since the fields they use stay null until then.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.integration.ConnectionChannel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Stores and manages the socket connection between Viewer and the RIS.
 * @see ConnectionChannel
 */
class SocketConnection implements ConnectionChannel
{
	private PrintWriter writer = null;
	private BufferedReader reader = null;
	private Socket socket = null;
	final HostConnection owner;

	SocketConnection( final HostConnection parent )
	{
		owner = parent;
	}
	/**
	 * Creates a socket to the host given by the owner's preferences.
	@see HostConnection
	@throws UnknownHostException
	@throws IOException
	 */
	@Override
	public void open() throws UnknownHostException, IOException
	{
		final RisPortSettings hostPreferences = (RisPortSettings) owner.preferences;
		// parsePort rejects empty or non-digit text with NumberFormatException before any lookup.
		// An unknown host name fails in getByName with UnknownHostException.
		final int port = HostConnection.parsePort(hostPreferences.getPort());
		final InetAddress inetAddress = InetAddress.getByName(hostPreferences.getHostname());
		final InetSocketAddress socketAddress = new InetSocketAddress(inetAddress,port);

		DebugManager.getDefault().printTrace("Trying to connect to " + owner.name + "...");
		
		try
		{
			// A connect failure is rethrown as IOException naming the host, the port and the
			// service, with the original as cause.
			socket = new Socket( socketAddress.getHostName() , socketAddress.getPort() );
		}
		catch( IOException ioException )
		{
			final String message = hostPreferences.getHostname() + " on port " + port + " or " + owner.name + " is not responding.";
			throw new IOException(message, ioException);
		}
		// Reads time out after one second. receive then logs a warning and returns null instead of
		// blocking.
		socket. setSoTimeout(1000);
		DebugManager.getDefault().printTrace( "Connected to " + owner.name + 
				" @" + hostPreferences.getHostname() + ", port " + port );
		writer = new PrintWriter(socket.getOutputStream());
	}
	@Override
	public void openReader() throws IOException
	{
		final InputStreamReader inputStreamReader = new InputStreamReader(socket.getInputStream());
		reader = new BufferedReader(inputStreamReader);
	}
	/**
	 * Closes the writer and the reader if they exist, then the socket
	@see HostConnection
	 */
	@Override
	public void close()
	{
		try
		{
			// The writer and reader are each closed only if they were created, and both before the
			// socket.
			if(null != writer )
				writer.close();
			if(null != reader )
				reader.close();
		}
		catch(IOException ioException)
		{
			//TODO: Handle socket close exception
		}
		try
		{
			if(socket != null)
				socket.close();
		}
		catch(IOException closeException)
		{
			DebugManager.getDefault().printException("Failed to close the socket.", closeException);
		}
	}
	@Override
	public void send(final String message) throws IOException
	{
		writer.println(message);
		writer.flush();
	}
	@Override
	public String receive() throws IOException
	{
		String message = null;
		try
		{
			message = reader.readLine();
			// Replies are trimmed and lower-cased; for example, " OK " becomes "ok". End of stream
			// gives null.
			if ( null != message )
				message = message.trim().toLowerCase();
		}
		catch( SocketTimeoutException socketTimeOutException )
		{
			DebugManager.getDefault().printWarning( "Socket Timeout " );
		}
		return message;
	}
}
