/*
 * Carries MagView requests over a TCP socket as length-prefixed frames. open checks that host and
 * port are set, connects, applies the owner's one-second read timeout and opens the output stream.
 * openReader then opens the input stream on that same socket, so it needs a successful open first.
 * send writes a four-byte length followed by the request bytes; receive reads one four-byte value,
 * traces it and returns an empty string either way. close releases whichever streams and socket
 * exist.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.ConnectionChannel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

class MagViewSocketConnection implements ConnectionChannel
{
    private DataOutputStream output;
    private DataInputStream input;
    private Socket socket;
    /**
     * Set only by the configuration check in open. While it is false, openReader, send and
     * receive do nothing.
     */
    private boolean connected;

    final MagViewConnection owner;

    MagViewSocketConnection(MagViewConnection owner)
    {
        this.owner = owner;
        output = null;
        input = null;
        socket = null;
        connected = false;
    }

    private void checkConfiguration()
    {
        RisPortSettings settings = (RisPortSettings)owner.preferences;

        // Only emptiness is checked here; a non-numeric port is left to HostConnection.parsePort
        // in open.
        if (settings.getPort().isEmpty() || settings.getHostname().isEmpty())
        {
            connected = false;
            DebugUtilities.printWarning("The MagView feature is enabled but the application is not responding or not configured properly.");
        }
        else
        {
            connected = true;
        }
    }

    @Override
    public void open() throws IOException
    {
        // A missing host or port makes open return quietly after a warning, with no exception.
        checkConfiguration();
        if (!connected)
        {
            return;
        }

        RisPortSettings settings =  ((RisPortSettings)owner.preferences);
        int portValue = HostConnection.parsePort(settings.getPort());
        // Resolving the host here can throw UnknownHostException, an IOException, before any
        // connection attempt is made.
        InetSocketAddress fqdn = new InetSocketAddress(InetAddress.getByName(settings.getHostname()), portValue);

        DebugUtilities.printTrace("Trying to connect to " + owner.name + "...");
        try {
    	    // A connect failure is rethrown with host, port and owner name, for example "host1 on
    	    // port 5000 or MagView is not responding.", with the original as cause.
    	    socket = new Socket(fqdn.getHostName(), fqdn.getPort());
        }
        catch (IOException ex) {
            String errMsg = settings.getHostname() + " on port " + portValue + " or "
                    + owner.name + " is not responding.";
            throw new IOException(errMsg, ex);
        }
	    // Reads block for at most TIMEOUT_MILLIS (1000 ms); after that, readInt in receive throws
	    // and the catch there traces it.
	    socket.setSoTimeout(owner.TIMEOUT_MILLIS);

	    DebugUtilities.printTrace("Connected to " + owner.name + " @" + ((RisPortSettings)owner.preferences).getHostname() + ", port " + portValue);
	    // Only the output stream is opened here. Input waits for openReader.
	    output = new DataOutputStream(socket.getOutputStream());
    }

    @Override
    public void openReader() throws IOException
    {
        if (!connected)
        {
            return;
        }
        input = new DataInputStream(socket.getInputStream());
    }
    
    @Override
    public void close()
    {
        try 
		{
			// Each resource is closed in its own try, so a failure on one still lets the others
			// close. Null checks skip whatever open or openReader never created.
			if (null != output) 
            {
            	output.close();
            }

        } 
		catch (IOException e)
		{
        	DebugUtilities.printWarning("Failed to close output stream.");
		}
		try
		{
			if (null != input)
            {
            	input.close();
            }
        } 
		catch (IOException e)
		{
        	DebugUtilities.printWarning("Failed to close input stream.");
		}
		try 
		{
            if (null != socket)
			{
            	socket.close();
            }
        } 
		catch (IOException e) 
		{
            DebugUtilities.printWarning("Failed to close the socket.");
        }
    }

    @Override
    public void send(String request) throws IOException
    {
        if (!connected)
        { 
        	return; 
        }
        
        // getBytes uses the platform default charset, and the prefix counts bytes rather than
        // characters, so a non-ASCII character may add more than one.
        byte[] payloadData = request.getBytes();
        // writeInt writes four bytes, high byte first; a 10-byte request goes out as 00 00 00 0A
        // and then the 10 bytes.
        output.writeInt(payloadData.length);
        output.write(payloadData);
        // Flushed so the whole frame leaves at once, not when the buffer happens to fill.
        output.flush();
    }

    @Override
    public String receive() throws IOException
    {
        if (!connected) 
        {
        	return "";
        }

        int bytesReleased = 0;

        try
        {
            // A timeout or a closed stream lands in the catch. A value of 10 is traced as
            // "0x0000000A" and otherwise discarded.
            bytesReleased = input.readInt();
            DebugUtilities.printTrace("Magview received: 0x" + String.format("%08X", bytesReleased));
        }
        catch (IOException e)
        {
            DebugUtilities.printTrace("Magview received nothing");
        }

        // The result is an empty string whether or not a value was read.
        return "";
    }
}
