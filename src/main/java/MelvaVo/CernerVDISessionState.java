/*
 * Holds per-session Cerner VDI state: the configured ID post-fixes, the preference accessors and
 * the listener that toggles the launch button. The constructor loads post-fixes, connects the
 * static CernerVDIInvoker and, if connected, counts the session and subscribes an
 * OrderLaunchListener to order events; on non-Windows platforms it only logs a warning. close
 * reverses this, disconnecting the invoker when the count reaches zero. shouldLaunch decides
 * whether an order's ID may be sent, and stripPostFix removes the matching post-fix before
 * sending.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;
import StringUtilities.ToString;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Layout.OrderEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Session state of the Cerner VDI integration.
 *
 */
public class CernerVDISessionState extends ThirdPartySessionState {

	private static final String AUTOMATIC_OPEN_KEY = "AutomaticOpen";
	private static final String OPEN_BY_PATIENT_ID_KEY = "OpenByPatientId";
	private static final String SUPPORTED_POST_FIXES_KEY = "SupportedPostFixes";
	/**
	 * Static, so one count covers every session in the process.
	 */
	private static final AtomicInteger openSessions = new AtomicInteger();

	private final EventListener eventListener;
  private final CernerVDIFeature feature;
	
  private ImmutableSet<String> postFixes;
  private EnabledListener enabledListener;

	static final String[] PREFERENCE_KEYS = { SUPPORTED_POST_FIXES_KEY };
	
	public CernerVDISessionState(ViewerSession viewerSession,
	    CernerVDIFeature feature) {
		super(viewerSession, feature.getName());
		this.feature = feature;
		
		eventListener = new OrderLaunchListener(this);
		// Set before the platform check so validateId and stripPostFix have an empty set even when
		// the constructor returns early.
		postFixes = ImmutableSet.of();

		if(!PlatformUtilities.isWindows()){
			DebugUtilities.printWarning("Cerner VDI Integration is only supported under Windows");
			return;
		}
		
	  // Post-fixes come from the node manager keyed by the feature ID.
	  loadPreferences(getSession().getUserPreferences().getNodeManager(feature.getId()));
	  CernerVDIInvoker.connect();
    if(CernerVDIInvoker.isConnected()){
      openSessions.incrementAndGet();
      viewerSession.addListener(OrderEvent.class,eventListener);
    }
	}

	@Override
	public void close() {
    // The invoker is static and shared, so it is disconnected only once the last session using it
    // closes.
    if(!CernerVDIInvoker.isConnected()){
      // This reads the shared connection state at close time; when it is false the count and
      // listener are left untouched.
      return;
    }
    if(openSessions.decrementAndGet() == 0){
      CernerVDIInvoker.disconnect();
    }
    getSession().removeListener(OrderEvent.class, eventListener);
	}

	public boolean isAutomaticOpen(PreferenceNodeInterface preferenceNode) {
		return getFeaturePreferences(preferenceNode).getBoolean(AUTOMATIC_OPEN_KEY, false);
	}

	public void setAutomaticOpen(PreferenceNodeInterface preferenceNode, boolean value) {
	  PreferenceNodeInterface featurePreferences = getFeaturePreferences(preferenceNode);
		featurePreferences.putBoolean(AUTOMATIC_OPEN_KEY, value, isAutomaticOpen(featurePreferences));
	}

	public boolean isOpenByPatientId(PreferenceNodeInterface preferenceNode) {
		return getFeaturePreferences(preferenceNode).getBoolean(OPEN_BY_PATIENT_ID_KEY, false);
	}

	public void setOpenByPatientId(PreferenceNodeInterface preferenceNode, boolean value) {
	  PreferenceNodeInterface featurePreferences = getFeaturePreferences(preferenceNode);
		featurePreferences.putBoolean(OPEN_BY_PATIENT_ID_KEY, value, isOpenByPatientId(featurePreferences));
	}
	
  /**
   * The ID checked follows the global open-by-patient-ID setting, and callers send the same ID
   * afterwards, so check and send agree.
   */
  public boolean shouldLaunch(OrderId orderId) {

    if(orderId == null){
      return false;
    }
    PreferenceNodeInterface globalPreferences = getGlobalPreferences();

    if (isOpenByPatientId(globalPreferences)) {
      String patientID = orderId.getPatientId();
      return validateId(patientID, "Cerner VDI cannot handle studies without patient ID.");
    }
    else {
      String accessionNumber = orderId.getAccessionNumber();
      return validateId(accessionNumber, "Cerner VDI cannot handle studies without accession number.");
    }
  }

  private boolean validateId(String id, String errorMessage){

    // A blank ID shows the error to the user; a post-fix mismatch below returns false without any
    // message.
    if (StringCheck.isStringBlank(id)) {
      ErrorNotifier.getInstance().showError(getSession(), errorMessage);
      return false;
    }

    // No configured post-fixes accepts every non-blank ID. With post-fixes {"_A", "_B"}, "123_A"
    // passes and "123_C" is rejected.
    if (this.postFixes.isEmpty()) {
      return true;
    }

    for (String postFix : this.postFixes) {
      if (id.endsWith(postFix)) {
        return true;
      }
    }

    return false;
  }
  
  public boolean isAvailable(){
    return (PlatformUtilities.isWindows() && CernerVDIInvoker.isConnected());
  }
	
	public String stripPostFix(String id) {
		// Only the first post-fix the ID ends with is removed, in set iteration order: with
		// {"_A"}, "123_A" becomes "123"; an ID with no matching post-fix comes back unchanged.
		for(String postFix : postFixes) {
			if(id.endsWith(postFix)) {
				return id.substring(0,id.length() - postFix.length());
			}				
		}
		return id;
	}
	
  public void setEnabledListener(EnabledListener listener){
    this.enabledListener = listener;
  }

  public void setEnabled(boolean isEnabled) {
    // Throws NullPointerException until a CernerVDIFrameExtender has registered its toggler.
    Preconditions.checkNotNull(this.enabledListener);
    this.enabledListener.setEnabled(isEnabled);
  }
  
  public boolean isOpenByPatientIdEnabled(){
    return isOpenByPatientId(getGlobalPreferences());
  }
  
  public boolean isAutomaticOpenEnabled(){
    return isAutomaticOpen(getGlobalPreferences());
  }

	@Override
	protected void loadPreferences(PreferenceNodeManager preferenceNodeManager) {
	  super.loadPreferences(preferenceNodeManager);
		// The post-fix set is replaced only here, so a changed setting applies the next time
		// preferences are loaded.
		this.postFixes = parsePostFixes(preferenceNodeManager.get(SUPPORTED_POST_FIXES_KEY, ""));
	}

	private static ImmutableSet<String> parsePostFixes(String postFixesText) {
		// ImmutableSet.copyOf keeps the iteration order of the split set, and that order decides
		// which post-fix stripPostFix tries first.
		Set<String> postFixes = StringSplit.setSplit(postFixesText, ",", true, true);
		
		DebugUtilities.printTrace("Configured CernerVDI post-fixes: " + ToString.set(postFixes));
		
		return ImmutableSet.copyOf(postFixes);
	}

  private PreferenceNodeInterface getGlobalPreferences(){
    return getSession().getUserPreferences().getRootNode(); 
  }

  private PreferenceNodeInterface getFeaturePreferences(PreferenceNodeInterface preferenceNode) {
	  // Each feature's settings live in a child node named by the feature ID under the given node.
	  return preferenceNode.preferenceNodeInterface(feature.getId());
  }
  
  public static boolean isPrivileged(ViewerSession viewerSession) {
    // CernerVDIFeature.hasPrivilege delegates here; the answer is also logged at trace level.
    boolean isPrivileged = viewerSession.getXmlUser().getPrivileges().getPrivilegeList()
        .contains(PrivilegeSet.CERNER_VDI);
    DebugUtilities.printTrace("CernerVDI: User " + (isPrivileged ? "Has" : "Does not have") + " privilege to use CernerVDI.");

    return isPrivileged;
  }
}
