package Viewer.Gui.Mainframe;

import MelvaVo.ApplicationBootstrap;

import Viewer.Util.ViewerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Class that handles listening to communication between a duplicate program invocation and an already open session of
 * MelvaVo.
 */
public class InvocationServer extends Thread {

	/** Port number to listen on */
	static final int port = 5030;

	static {
		ApplicationBootstrap.ensureInitialized();
	}

	static AtomicLong instanceCounter = new AtomicLong(0);

	/** Socket for listening to invocations. */
	private ServerSocket serverSocket;

	int token = -1;
	/** Flag to exit the accept loop. (this not ends socket.accept() */
	private volatile boolean closed;

    private final StartupGuard dispatcher;


	/** Initializes a new MIA interface. */
	InvocationServer() {
		super("MultipleInvocationsServer");
        dispatcher = StartupGuard.getInstance();
    }

	/**
	 * May be called once; a second call throws. Binds to loopback only, with the default backlog.
	 * With useRandom the system picks a free port and the token is in [0, Integer.MAX_VALUE).
	 * Otherwise the fixed port is used and the token stays -1.
	 */
	public void listen(boolean useRandom) throws IOException {
		if(serverSocket != null){
			throw new IllegalStateException("Already initalized");
		}
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// constrain to localhost only, no remote access
		serverSocket = new ServerSocket(useRandom ? 0 : port, -1, loopback);
		if (useRandom) {
			token = new SecureRandom().nextInt(Integer.MAX_VALUE);
		}
		ViewerLog.info("MultipleInvocationsServer: Accepting connections on port " + getPort());
		
	}

	/**
	 * Begins execution of the server to receive requests from duplicate program invocations and uses them to execute
	 * commands or requests among an already open base frame.
	 */
	@Override
	public void run() {
		Socket clientSocket = null;
		try {
			ensureInitialized();
			// Continuously listen for call backs
			
			while (!closed) {
				// accept() blocks. stopServer closes the socket, which makes accept() throw and
				// ends the loop.
				clientSocket = serverSocket.accept();


				ViewerLog.info("MultipleInvocationsServer: Accepted a connection");
				// Connections are handled one at a time on this thread; the next accept waits
				// until dispatch returns.
				try {
					InvocationConnection handler =  new InvocationConnection(this, clientSocket);
					InvocationCommand request = handler.readCommand();
					dispatcher.dispatch(request);
					// Unless the connection is quiet, an ActivateCommand follows the request.
					if(!handler.isQuiet()){
						dispatcher.dispatch(new ActivateCommand());
					}
				} catch (IOException requestError) {
					ViewerLog.error("MultipleInvocationsServer: unable to read invocation request", requestError);
				}
			}
		} catch (IOException ioe) {
			// After stopServer this exception is the normal way out, so it is not logged.
			if (closed) {
				return;
			}

			ViewerLog.error("MultipleInvocationsServer: socket error detected", ioe);
		} finally {
			// Make sure to close the socket when breaking the work loop.
			try {
				if (clientSocket != null) {
					clientSocket.close();
				}
			} catch (IOException closeError) {
				// Nothing much to do about that.
				ViewerLog.warn("MultipleInvocationsServer: Unable to close reader or socket");
			}
		}
	}

	public int getPort() {
		ensureInitialized();
		return serverSocket.getLocalPort();
	}
	
	public int getToken() {
		ensureInitialized();
		return token;
	}

	/** Stops the server and releases its resources. */
	public void stopServer() {

		// closed is set before the socket is closed so run() sees it when accept() fails.
		closed = true;
		try {
			serverSocket.close();
		} catch (Exception e) {
			// Ignore.
		}
	}

	private void ensureInitialized() {
		if(serverSocket == null){
			throw new IllegalStateException("MultipleInvocationServer must be intialized first.");
		}
	}
}
