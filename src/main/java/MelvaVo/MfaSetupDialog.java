/*
 * Builds the multi-factor setup dialog. It shows localized instructions, one label per application
 * listed by the Mfa, the secret key, and the QR code image. Below these come the code field, error
 * label and verify button inherited from the superclass. The constructor checks and stores the Mfa
 * before createContent runs, since the content reads it; the window is then packed and centred.
 * Entered codes go through the handler given to the superclass.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.ivservice.protocol.authentication.model.Mfa;
import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;
import com.syrobex.lib.guiutilities.FontConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MfaSetupDialog extends MfaDialog
{
    /**
     * Supplies the application list, secret key and QR code image; set once and never null.
     */
    private final Mfa     mfa;
    
    public MfaSetupDialog(Frame frame, Mfa mfa, Function<String, Optional<UserAuthenticationResult>> sendVerificationHandler) 
    {
        super(frame, sendVerificationHandler);
        // A null Mfa fails here with IllegalArgumentException, before any component is built.
        Preconditions.checkArgument(!Objects.isNull(mfa));
        this.mfa = mfa;
        // Must follow the assignment of mfa, since building the content reads it.
        createContent();
        setResizable(false);
        // Sizes the window to the finished content; centring comes after so it uses the final
        // size.
        pack();
        GuiUtilities.centerWindowOnParent(frame, this);
    }

    private void createContent()
    {
        JLabel title = createLabel(MfaStrings.localize("MfaDialog.Title.HtmlLabel"));
        // A null family name keeps the default font, only enlarged to the extra-large size.
        title.setFont(new Font(null, Font.PLAIN, FontConstants.XXLARGE_FONT.getSize()));
        
        JLabel descriptionText     = createLabel(MfaStrings.localize("MfaDialog.DescriptionText.HtmlLabel"));
        JLabel installText         = createLabel(MfaStrings.localize("MfaSetupDialog.InstallText.HtmlLabel"));
        JLabel appListText         = createLabel(MfaStrings.localize("MfaSetupDialog.AppsListText.HtmlLabel"));
        List<JLabel> appLabels     = createLabels(mfa.getApplications());
        JLabel scanTitle           = createLabel(MfaStrings.localize("MfaSetupDialog.ScanTitle.HtmlLabel"));
        JLabel scanText            = createLabel(MfaStrings.localize("MfaSetupDialog.ScanText.HtmlLabel"));
        JLabel securityCodeTitle   = createLabel(MfaStrings.localize("MfaSetupDialog.SecurityCodeTitle.HtmlLabel"));
        JLabel securityCodeText    = createLabel(MfaStrings.localize("MfaDialog.SecurityCodeText.HtmlLabel"));
        JLabel secretKey           = createSecretKeyLabel();
        JPanel codePanel           = createQrCodePanel();
        
        JPanel      contentPanel   = createContentPanel(title, descriptionText, installText, appListText, appLabels, scanTitle, scanText, securityCodeTitle, securityCodeText, secretKey, codePanel);
        Container   panel          = getContentPane();
        
        // The grid panel fills the whole content pane through the centre slot of a BorderLayout.
        panel.setLayout(new BorderLayout());
        panel.add(contentPanel, BorderLayout.CENTER);
    }
  
    private List<JLabel> createLabels(List<String> appsList)
    {
        // Each entry must hold a bar, which is escaped because split takes a regular expression.
        // "a|b" gives LocalizedLabel("a", "b"). An entry without a bar throws
        // ArrayIndexOutOfBoundsException, and text after a second bar is dropped.
        return appsList.stream()
                       .map(app -> app.split("\\|"))
                       .map(s -> new LocalizedLabel(s[0], s[1]))
                       .collect(Collectors.toList());
    }

    private JLabel createSecretKeyLabel()
    {
        JLabel secretKeyLabel = createLabel(mfa.getSecretKey());
        secretKeyLabel.setForeground(new Color(255, 255, 255));
        secretKeyLabel.setFont(new Font("Monospaced", Font.BOLD, FontConstants.XXLARGE_FONT.getSize()));
        return secretKeyLabel;
    }
  
    private JPanel createQrCodePanel()
    {
        // A GridBagLayout with one component under default constraints centres it, so the QR image
        // sits mid-row; the panel stays transparent.
        JPanel codePanel = new JPanel(new GridBagLayout());
        codePanel.setOpaque(false);
        ImageIcon icon = new ImageIcon(mfa.getQrCode());
        codePanel.add(new JLabel(icon), new GridBagBuilder().setLocation(0,0).getConstraints());
        return codePanel;
    }

    private JPanel createContentPanel(JLabel title, JLabel descriptionText, JLabel installText, JLabel appListText, List<JLabel> appLabels, JLabel scanTitle, JLabel scanText, JLabel securityCodeTitle, JLabel securityCodeText, JLabel secretKey, JPanel codePanel)
    {
        JPanel       panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        
        // Defaults shared by every row: anchored to the top-left and filling horizontally.
        GridBagBuilder cellBuilder = new GridBagBuilder()
                                                        .setAnchor(GridBagConstraints.NORTHWEST)
                                                        .setInsets(0, 5, 0, 5)
                                                        .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        // Incremented after each placement so every component gets its own row; the application
        // loop adds a variable number of rows, shifting all rows below it.
        int          row = 0;                                         
        panel.add(title,               cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(24, 24, 0, 16).getConstraints());
        panel.add(descriptionText,     cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(8, 24, 0, 16).getConstraints());
        panel.add(installText,         cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(24, 24, 0, 16).getConstraints());
        panel.add(appListText,         cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(8, 24, 0, 16).getConstraints());
        
        for (JLabel app: appLabels)
        {
            panel.add(app,             cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(8, 24, 0, 16).getConstraints());
        }
        
        panel.add(scanTitle,           cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(16, 24, 0, 16).getConstraints());
        panel.add(scanText,            cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(8, 24, 0, 16).getConstraints());
        panel.add(secretKey,           cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(12, 24, 0, 16).getConstraints());
        panel.add(codePanel,           cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(16, 0, 0, 0).getConstraints());
        panel.add(securityCodeTitle,   cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(16, 24, 0, 16).getConstraints());
        panel.add(securityCodeText,    cellBuilder.setLocation(0,row++).setSize(4,1).setInsets(8, 24, 0, 16).getConstraints());
        // The code field, error label and verify button sit at column 1, narrowed by wide side
        // insets and given internal padding.
        panel.add(codeField,           cellBuilder.setLocation(1,row++).setInsets(12, 90, 0, 90).setIPad(10,10).getConstraints());
        // Reserves 50 pixels of height for the error label so pack leaves room for a message even
        // while it is empty.
        errorLabel.setPreferredSize(new Dimension(0, 50));
        panel.add(errorLabel,          cellBuilder.setLocation(1,row++).setSize(4,1).setInsets(6, 24, 0, 16).getConstraints());
        panel.add(verifyButton,        cellBuilder.setLocation(1,row++).setInsets(8, 90, 16, 90).setIPad(10,10).getConstraints());
        
        return panel;
    }
}
