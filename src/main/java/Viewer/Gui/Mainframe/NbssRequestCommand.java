/*
 * Runs an NBSS request against a reusable session: if one exists, it asks to close that session
 * with a prompt, waits for the close to finish, then loads the request's order path into the same
 * session with that session's day limit.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.NbssDayLimit;
import MelvaVo.NbssFeature;
import MelvaVo.NbssOrderLoader;

import StringUtilities.StringCheck;

import Viewer.Session.SessionCloser;
import Viewer.Util.ViewerLog;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;

/**
 * Command that handles an NBSS request.
 */
class NbssRequestCommand extends AbstractCommand {

	private final ApplicationRequestData request;
	final InvocationConnection connection;

	public NbssRequestCommand(InvocationConnection connection, ApplicationRequestData request) {
		this.connection = connection;
		this.request = request;		
	}

	@Override
	public void execute() {
		super.execute();
		
		Optional<NbssDayLimit> lastSession = NbssFeature.findReusableSession();
		// With no reusable session, nothing is closed or loaded.
		if(!lastSession.isPresent()){
			return;
		}
		NbssDayLimit nbssDayLimit = lastSession.get();

    	SettableFuture notifier = SettableFuture.create();
		SessionCloser.closeSession(nbssDayLimit.getSession(), DefaultInitialisationParameters.CloseOption.Prompt, true, notifier);
		try {
			// Blocks uninterruptibly until the closer completes the notifier; a failed close is
			// only logged, and the order still loads afterwards.
			Uninterruptibles.getUninterruptibly(notifier);
		} catch (ExecutionException ex) {
			ViewerLog.warn("Cmd: " + toString() + " Exception waiting for Response ");
		}
		
		// An empty request path skips the load, but the session has already been closed.
		if(hasRequestPath()) {
			NbssOrderLoader.loadOrder(request.getRequestPath(), nbssDayLimit.getMaxDays(), nbssDayLimit.getSession());
		}
		
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public String getName() {
		return "NBSS Request";

	}

	public boolean hasRequestPath() {
		if (StringCheck.isStringEmpty(request.getRequestPath())) {
			return false;
		}
		return true;
	}

}
