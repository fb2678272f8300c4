/*
 * Supplies the SecurView preference pane for a viewing frame, backed by the session state it is
 * given. getPreferencePanes builds a new pane on each call with two text fields, output file path
 * and output file name. Each field reads the session value when it is built and writes it back on
 * apply. destroy drops the session state reference.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LauncherMessages;
import Viewer.Preferences.FieldPreferencePane;
import Viewer.Preferences.PreferenceField;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Frame extender providing the SecurView preference pane.
 */
public class SecurViewFrameExtender extends FrameExtender
{
    /**
     * Set by the constructor and cleared to null by destroy.
     */
    SecurViewSessionState sessionState;

    /**
     * A simple constructor
     * @param frame The ViewingFrame that this frame extender is attached to
     * @param sessionState The SecurView session state.
     */
    public SecurViewFrameExtender(ViewingFrame frame, SecurViewSessionState sessionState)
    {
        super(frame.getSession());
        this.sessionState = sessionState;
    }

    @Override
    public void destroy() {
        // After the first destroy the state is null, so later calls return here without calling
        // super.destroy again.
        if(sessionState == null) {
            return;
        }

        super.destroy();

        // Clearing the reference is what makes later destroy calls return early.
        sessionState = null;
    }

    /** {@inheritDoc} */
    @Override
    public ImmutableList<PreferencePane> getPreferencePanes()
    {
        final PreferenceNodeManager preferences = sessionState.getPreferences();
        // The pane is built with the feature name and the session's preference manager.
        FieldPreferencePane pane = new FieldPreferencePane(SecurViewFeature.FEATURE_NAME, preferences);
        pane.addField(new PreferenceField()
        {
            // The field starts with the value current when the pane is built. apply() writes back
            // whatever text it holds, including an empty string.
            private final JTextField textField = new JTextField(sessionState.getOutputFilePath(), 30);

            @Override
            public void apply()
            {
                sessionState.setOutputFilePath(textField.getText());
            }

            @Override
            public String getLabel()
            {
                return LauncherMessages.getString("SecurViewFrameExtender.OutputFilePath.Label");
            }

            @Override
            public Component getComponent()
            {
                return textField;
            }
        });


        pane.addField(new PreferenceField()
        {
            // Follows the same pattern as the path field, reading getOutputFileName when the pane
            // is built. apply stores the text as is, including an empty string.
            private final JTextField textField = new JTextField(sessionState.getOutputFileName(), 30);

            @Override
            public void apply()
            {
                sessionState.setOutputFileName(textField.getText());
            }

            @Override
            public String getLabel()
            {
                return LauncherMessages.getString("SecurViewFrameExtender.OutputFileName.Label");
            }

            @Override
            public Component getComponent()
            {
                return textField;
            }
        });
        // The returned list always holds exactly this one pane.
        return ImmutableList.<PreferencePane>of(pane);
    }

}
