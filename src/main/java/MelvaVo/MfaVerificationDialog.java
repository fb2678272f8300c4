/*
 * Builds the dialog that asks for a security code. It stacks a large localized title, a
 * description, a code heading and instruction text, one per grid row. Below them come the code
 * field, error label and verify button inherited from the superclass. Content is created in the
 * constructor before the window is packed and centred on the frame. The entered code is handled
 * through the handler passed to the superclass.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;
import com.syrobex.lib.guiutilities.FontConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MfaVerificationDialog extends MfaDialog
{
    public MfaVerificationDialog(Frame frame, Function<String, Optional<UserAuthenticationResult>> sendVerificationHandler) 
    {
        super(frame, sendVerificationHandler);
        // Builds the components first; pack needs them to size the window, and centring then uses
        // that size.
        createContent();
        setResizable(false);
        pack();
        GuiUtilities.centerWindowOnParent(frame, this);
    }

    private void createContent()
    {
        JLabel title = createLabel(MfaStrings.localize("MfaDialog.Title.HtmlLabel"));
        // A null family name keeps the default font, only enlarged to the extra-large size.
        title.setFont(new Font(null, Font.PLAIN, FontConstants.XXLARGE_FONT.getSize()));
        
        JLabel descriptionText     = createLabel(MfaStrings.localize("MfaDialog.DescriptionText.HtmlLabel"));
        
        // The code heading uses its own key, while the title, description and code instructions
        // share keys with MfaSetupDialog.
        JLabel securityCodeTitle   = createLabel(MfaStrings.localize("MfaTokenDialog.SecurityCodeTitle.HtmlLabel"));
        JLabel securityCodeLabel   = createLabel(MfaStrings.localize("MfaDialog.SecurityCodeText.HtmlLabel"));
        
        JPanel contentPanel = createContentPanel(title, descriptionText, securityCodeTitle, securityCodeLabel);
        Container panel = getContentPane();
        
        panel.setLayout(new BorderLayout());
        panel.add(contentPanel, BorderLayout.CENTER);
    }
  
    private JPanel createContentPanel(JLabel title, JLabel descriptionText, JLabel securityCodeTitle, JLabel securityCodeText)
    {
        JPanel       panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        
        GridBagBuilder cellBuilder = new GridBagBuilder()
                                                        .setAnchor(GridBagConstraints.NORTHWEST)
                                                        .setInsets(0, 5, 0, 5)
                                                        .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        // Incremented after each placement, giving each component its own row in top-to-bottom
        // order.
        int          row = 0;                                         
        panel.add(title,               cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(24, 24, 0, 16).getConstraints());
        panel.add(descriptionText,     cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(16, 24, 0, 16).getConstraints());
        panel.add(securityCodeTitle,   cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(24, 24, 0, 16).getConstraints());
        panel.add(securityCodeText,    cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(8, 24, 0, 16).getConstraints());
        // The code field, error label and button sit at column 1, narrowed by wide side insets and
        // given internal padding.
        panel.add(codeField,           cellBuilder.setLocation(1,row++).setInsets(16, 90, 0, 90).setIPad(10,10).getConstraints());
        // Reserves 50 pixels of height for the error label so pack leaves room for a message while
        // it is still empty.
        errorLabel.setPreferredSize(new Dimension(0, 50));
        panel.add(errorLabel,          cellBuilder.setLocation(1,row++).setSize(4,1).setInsets(6, 24, 0, 16).getConstraints());
        panel.add(verifyButton,        cellBuilder.setLocation(1,row++).setInsets(8, 90, 16, 90).setIPad(10,10).getConstraints());
        
        return panel;
    }

}
