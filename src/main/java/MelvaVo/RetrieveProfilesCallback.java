/*
 * Handles the outcome of a profile retrieval for ProfileManagementPanel. On success the
 * ProfileIdentifierCollection is split by category, and each list panel receives only its own
 * category's identifiers. On failure an error dialog appears over the panel's window and every
 * list is marked unavailable. handleFinally finishes the task context.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class RetrieveProfilesCallback extends AbstractTaskListener {
    final ProfileManagementPanel panel;

    RetrieveProfilesCallback(ProfileManagementPanel profileManagementPanel) {
        panel = profileManagementPanel;
    }

    @Override
    public void handleException(Exception exception) {
        // The message is the localized prefix followed directly by the translated exception text.
        MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(panel), ProfileMessages.localize( "ProfileManagementPanel.ErrorRetrievingProfileList.MessageDialog.Message" ) + ExceptionTranslator.translateProfileException(exception), ProfileMessages.localize( "ProfileManagementPanel.RoamingProfileError.MessageDialog.Title" ), JOptionPane.ERROR_MESSAGE);
        ProfileListPanel profileListPanel;
        // Runs after the dialog call returns, so every category list is marked unavailable, not
        // just one.
        for (Iterator iterator = panel.categoryPanels.values().iterator(); iterator.hasNext(); profileListPanel.showListUnavailable())
            profileListPanel = (ProfileListPanel)iterator.next();
    }

    @Override
    public void handleSuccess(Object obj) {
        // Throws ClassCastException if the task returned any other type.
        ProfileIdentifierCollection profileIdentifierCollection = (ProfileIdentifierCollection)obj;
        ProfileListPanel profileListPanel;
        for (Iterator iterator = panel.categoryPanels.values().iterator(); iterator.hasNext(); profileListPanel.loadProfiles(profileIdentifierCollection.filterByCategory(profileListPanel.getCategory())))
            profileListPanel = (ProfileListPanel)iterator.next();
    }

    @Override
    public void handleFinally() {
        getContext().finish();
    }
}
