/*
 * Holds the VistaWeb settings and the open browser for one viewer session. Credentials come in two
 * sets loaded from preferences, shared site values and the user's own, and the getEffective
 * methods choose between them by the useSiteConfigs flag. Personal SSNs live only in a static
 * in-memory map. A layout listener registered in the constructor closes the browser when an order
 * for another patient is activated, or when the order of the patient it shows is disposed.
 * attachLauncher, closeLauncher and that listener all lock this object, so the launcher and its
 * patient id change together.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.WebSessionState;
import Viewer.Layout.LayoutAdapter;
import Viewer.Layout.LayoutOrder;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.util.Map;

public class VistaWebSessionState extends WebSessionState
{
  private static final String defaultSiteCode = "640";
  public static final String useSiteConfigsKey = "UseSiteConfigs";
  public static final String sharedUserDuzKey = "SharedUserDUZ";
  public static final String sharedUserSiteCodeKey = "SharedUserSiteCode";
  public static final String sharedUserNameKey = "SharedUserName";
  public static final String sharedUserSsnKey = "SharedUserSSN";
  public static final String userDuzKey = "UserDUZ";
  public static final String userSiteCodeKey = "UserSiteCode";
  public static final String userNameKey = "UserName";
  public static final String userSsnKey = "UserSSN";
  static final String[] lookupKeys = { "ServerBaseURL", "SharedUserDUZ", "SharedUserSiteCode", "SharedUserName", "SharedUserSSN" };

  /**
   * Volatile so that getLauncher and getPid, which take no lock, see the latest values written
   * under the lock.
   */
  private volatile WebLauncher launcher = null;
  /**
   * Patient id that the open browser was attached for; the layout listener compares it with the
   * patient ids of orders.
   */
  volatile String browserPid = null;
  /**
   * A field initializer runs before the constructor body, so the listener already exists when it
   * is registered.
   */
  private LayoutAdapter layoutListener = createLayoutListener();

  private String sharedUserName;

  private String sharedUserSiteCode;

  private String sharedUserDuz;

  private String sharedUserSsn;

  private boolean useSiteConfigs;

  private String userName;

  private String userSiteCode;

  private String userDuz;

  // Personal SSNs are kept in memory only, keyed by user and server.
  private static Map<String, String> pidByKey = Maps.newConcurrentMap();

  public VistaWebSessionState(ViewerSession session, String preferencePath, String name)
  {
    super(session, preferencePath, name);
    session.getLayout().addLayoutListener(this.layoutListener);
    initPreferences();
  }

  protected void loadPreferences(PreferenceNodeManager manager)
  {
    super.loadPreferences(manager);
    this.sharedUserName = manager.get("SharedUserName", "");
    // Site codes default to "640" when unset. Names, DUZs and the shared SSN default to empty,
    // except the personal user name, which defaults to the session's login name.
    this.sharedUserSiteCode = manager.get("SharedUserSiteCode", "640");
    this.sharedUserDuz = manager.get("SharedUserDUZ", "");
    this.sharedUserSsn = manager.get("SharedUserSSN", "");

    // Shared site values are used unless the user has switched this off.
    this.useSiteConfigs = manager.getBoolean("UseSiteConfigs", true);
    this.userName = manager.get("UserName", getSession().getUsername());
    this.userSiteCode = manager.get("UserSiteCode", "640");
    this.userDuz = manager.get("UserDUZ", "");
  }

  public void saveUserPreferences()
  {
    super.saveUserPreferences();
    getUserNode().putBoolean("UseSiteConfigs", this.useSiteConfigs);

    // A blank value, or one equal to its default, is removed, so the default is read again.
    if (isChanged(this.userName, getSession().getUsername()))
      putPreference(getUserNode(), "UserName", this.userName);
    else
      getUserNode().remove("UserName");
    // Example: "641" is written, while "640" or a blank value removes the key, so "640" is read
    // back.
    if (isChanged(this.userSiteCode, "640"))
      putPreference(getUserNode(), "UserSiteCode", this.userSiteCode);
    else
      getUserNode().remove("UserSiteCode");
    if (isChanged(this.userDuz, ""))
      putPreference(getUserNode(), "UserDUZ", this.userDuz);
    else
      getUserNode().remove("UserDUZ");
  }

  private boolean isChanged(String value, String defaultValue)
  {
    // Short-circuits, so equals is never reached for a blank value; a blank value counts as
    // unchanged even when the default is not blank.
    return (!StringCheck.isStringBlank(value)) && (!value.equals(defaultValue));
  }

  private LayoutAdapter createLayoutListener()
  {
    return new LayoutAdapter()
    {
      public void orderActivated(LayoutOrder order)
      {
        String patientId = patientIdOf(order);
        DebugUtilities.printTrace("VistaWeb activate order: " + patientId);
        synchronized (VistaWebSessionState.this)
        {
          // Example: a browser is open for patient P1. Activating an order for P2 closes it, while
          // activating another P1 order keeps it open.
          if ((VistaWebSessionState.this.browserPid != null) && (!VistaWebSessionState.this.browserPid.equals(patientId)))
            VistaWebSessionState.this.closeLauncher();
        }
      }

      public void orderDisposed(LayoutOrder order)
      {
        String patientId = patientIdOf(order);
        DebugUtilities.printTrace("VistaWeb dispose order: " + patientId);
        synchronized (VistaWebSessionState.this)
        {
          // Disposing an order closes the browser only when that order's patient is the one shown.
          if ((VistaWebSessionState.this.browserPid != null) && (VistaWebSessionState.this.browserPid.equals(patientId)))
            VistaWebSessionState.this.closeLauncher();
        }
      }

      private String patientIdOf(LayoutOrder order)
      {
        return order.getOrder().getPatientId();
      }
    };
  }

  public WebLauncher getLauncher()
  {
    return this.launcher;
  }

  public String getPid()
  {
    return this.browserPid;
  }

  public synchronized void attachLauncher(WebLauncher newLauncher, String pid)
  {
    this.browserPid = pid;
    // Passing null for both, as the browser listener does on quit, detaches without closing.
    this.launcher = newLauncher;
    if (this.launcher != null)
      DebugUtilities.printTrace("VistaWeb browser opened pid: " + this.browserPid);
  }

  public synchronized void closeLauncher() {
    if (this.launcher == null) {
      return;
    }

    // close runs under the lock, so a concurrent attachLauncher waits until the old browser is
    // closed and cleared.
    this.launcher.close();

    DebugUtilities.printTrace("VistaWeb browser closed pid: " + this.browserPid);

    this.launcher = null;
    this.browserPid = null;
  }

  public boolean isUseSiteConfigs() {
    return this.useSiteConfigs;
  }

  public void setUseSiteConfigs(boolean useSiteConfigs) {
    this.useSiteConfigs = useSiteConfigs;
  }

  public String getEffectiveSsn()
  {
    // With site configs on, this is the shared SSN from preferences. Otherwise it is the value in
    // the static map, or null if none was stored under this session's key.
    return isUseSiteConfigs() ? this.sharedUserSsn : getStoredSsn();
  }

  private String getStoredSsn()
  {
    return pidByKey.get(getSessionKey());
  }

  public void storeSsn(String ssn) {
    pidByKey.put(getSessionKey(), ssn);
  }

  public String getEffectiveUserName()
  {
    return isUseSiteConfigs() ? this.sharedUserName : this.userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getEffectiveSiteCode()
  {
    return isUseSiteConfigs() ? this.sharedUserSiteCode : this.userSiteCode;
  }

  public void setUserSiteCode(String userSiteCode) {
    this.userSiteCode = userSiteCode;
  }

  public String getEffectiveDuz()
  {
    return isUseSiteConfigs() ? this.sharedUserDuz : this.userDuz;
  }

  public void setUserDuz(String userDuz) {
    this.userDuz = userDuz;
  }

  /**
   * Example: user "rad1" on base URL "srv" gives the key "rad1@srv", so a stored SSN follows the
   * same user and server across sessions in this process.
   */
  private String getSessionKey()
  {
    ViewerSession session = getSession();
    return session.getUsername() + "@" + session.getBaseUrl();
  }
}
