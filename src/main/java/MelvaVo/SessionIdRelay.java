/*
 * Fans one session tracker's renew and invalidate callbacks out to any number of listeners. A
 * single listener is registered on the wrapped tracker, and each callback is replayed to the
 * relay's own list, while getSessionId reads straight through. dispose detaches that listener and
 * empties the list.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Allow multiple listeners to be notified of changes in session status.
 */
class SessionIdRelay implements SessionIdTracker {
  private final SessionIdTracker sessionTracker;
  private final List<SessionIdListener> listeners = new ArrayList<>();
  /**
   * Kept in a field so dispose can remove exactly the instance that was registered.
   */
  private final SessionIdListener sessionListener;

  public SessionIdRelay(SessionIdTracker sessionTracker) {
    this.sessionTracker = sessionTracker;
    this.sessionListener = createSessionListener();
    this.sessionTracker.addWeakSessionIdListener(sessionListener);
  }

  private SessionIdListener createSessionListener() {
    return new SessionIdListener() {
      @Override
      public void sessionIdWillInvalidate() {
        notifySessionWillInvalidate();
      }

      @Override
      public void sessionIdRenewed() {
        notifySessionRenewed();
      }
    };
  }

  final void notifySessionRenewed() {
    // Iterates a copy, so a listener that adds or removes listeners during its callback cannot
    // disturb the loop.
    for (SessionIdListener listener : new ArrayList<>(listeners)) {
      listener.sessionIdRenewed();
    }
  }

  final void notifySessionWillInvalidate() {
    for (SessionIdListener listener : new ArrayList<>(listeners)) {
      listener.sessionIdWillInvalidate();
    }
  }

  @Override
  public void addWeakSessionIdListener(SessionIdListener listener) {
    // Held by ordinary reference in a list; adding the same listener twice makes it fire twice,
    // and each removeSessionIdListener call drops one occurrence.
    listeners.add(listener);
  }

  @Override
  public String getSessionId() {
    return this.sessionTracker.getSessionId();
  }

  public void dispose() {
    this.sessionTracker.removeSessionIdListener(this.sessionListener);
    this.listeners.clear();
  }

  @Override
  public void removeSessionIdListener(SessionIdListener listener) {
    listeners.remove(listener);
  }
}
