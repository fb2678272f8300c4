package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launcher;
import Viewer.Launch3rdParty.LauncherFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.IntegrationMessages;

/**
 * Launches study on SecurView.
 */
public class SecurViewFeature
    extends LauncherFeature
{
    /** The feature name. */
    static final String FEATURE_NAME = "SecurView";
    /** Human readable name. */
    static final String UI_NAME =
        IntegrationMessages.getString(
            "SecurViewFeature.UI.Name"
        );
    /** The element name of this feature. */
    static final String ELEMENT_NAME = "SecurView";
    /** The property name of the output file path. */
    static final String OUTPUT_FILE_PATH_KEY = "outputFilePath";
    /** The property name of the output file name. */
    static final String OUTPUT_FILE_NAME_KEY = "outputFileName";
    /** Timeout in milliseconds passed to the SecurView file dropper. */
    static final int DROP_TIMEOUT_MS = 2000;

    /**
     * Constructs a SecurViewFeature.
     */
    public SecurViewFeature()
    {
        super(FEATURE_NAME);
    }

    /**
     * Gets the unique name of this feature.
     *
     * @return A String identifying this feature.
     */
    @Override
    public String getName()
    {
        // The same name is passed to super and used as the title of the preference pane.
        return FEATURE_NAME;
    }

    /**
     * Gets the human readable name of this feature, to be displayed in GUIs.
     *
     * @return A String identifying this feature in user interfaces.
     */
    @Override
    public String getUIName()
    {
        return UI_NAME;
    }

    @Override
    protected FrameExtender createFrameExtender(
        Launcher launcher,
        ViewingFrame frame)
    {
        // The session state for this feature is expected to be the SecurViewSessionState made by
        // createFeatureSessionState. Any other type makes this cast throw ClassCastException.
        SecurViewSessionState sessionState =
            (SecurViewSessionState) frame.getSession().getFeature(this);
        return new SecurViewFrameExtender(frame, sessionState);
    }

    @Override
    public String[] getPropertyNames()
    {
        // These are the two property keys this feature declares: the output file path and the
        // output file name.
        return new String[]{ OUTPUT_FILE_PATH_KEY, OUTPUT_FILE_NAME_KEY };
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
        throws FeatureException
    {
        try
        {
            // Any exception thrown while building the session state, checked or not, is wrapped in
            // a FeatureException, so callers see a single failure type.
            return new SecurViewSessionState(session, getName(), getProperties());
        }
        catch (Exception e)
        {
            throw new FeatureException(
                "SecureView failed to initialize ",
                e);
        }
    }

}
