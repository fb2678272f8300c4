package MelvaVo;

import DataStructures.Pair;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.LookAndFeel.Theme.InteleradTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import UserXml.XmlUser;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureManager;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Session.ViewerSession;
import Viewer.Util.Branding;

import com.syrobex.build.BuildDate;
import com.syrobex.datamodels.commonidentifiers.IntelePacsUdi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Modal about dialog with a user/system tab and a features tab. Every key/value row shown in
 * either tab is also recorded, so the whole dialog can be copied to the clipboard as aligned plain
 * text.
 */
public class AboutDialog extends EnhancedDialog
   implements ActionListener
{
   private static final String FEATURES_TAB_LABEL        = Messages.getString("AboutDialog.Features.Tab.Label");
   private static final String USER_SYSTEM_TAB_LABEL     = Messages.getString("AboutDialog.UserAndSystem.Tab.Label");
   private static final String ENABLED_TEXT              = Messages.getString("AboutDialog.Enabled.TableEntry.Label");
   private static final String DISABLED_TEXT             = Messages.getString("AboutDialog.Disabled.TableEntry.Label");

   private ViewerSession session;
   private XmlUser user;
   private JButton closeButton;
   private JButton copyButton;
   /**
    * Holds one {key, value} pair per displayed row, in the order the rows were added across both
    * tabs. This is the only source for the clipboard text.
    */
   private List<String []> rows;
   private JTabbedPane tabbedPane;

   /**
    *
    * @param parent Parent frame
    * @param session ViewerSession object that contains all of the included features
    */
   public AboutDialog(Frame parent, ViewerSession session)
   {
      // The final true makes the dialog modal.
      super(parent,
         MessageFormat.format(Messages.getString("AboutDialog.About.WindowTitle.Label"),
            CViewer.getProductName()),
         true
      );

      this.session = session;
      user = this.session.getXmlUser();
      // Must be created before buildTabs, because every addRow call appends to it.
      rows = new ArrayList<String[]>();

      JPanel contents = new JPanel(new BorderLayout());
      contents.setBorder(new EmptyBorder(8,8,8,8));
      buildTabs(contents);
      addButtonBar(contents);

      setContentPane(contents);
      // Packing first gives the preferred size that the next lines shrink from.
      pack();

      Insets i = getInsets();
      // Width is the packed width minus the side insets. Height is 65% of the packed height minus
      // the top and bottom insets. For example, a 600x800 pack with insets of 30 top and 8
      // elsewhere gives 584 x (520-30-8) = 584 x 482.
      setSize(getWidth()-i.left-i.right, (int)(getHeight()*.65)-i.top-i.bottom);
      GuiUtilities.centerWindowOnParent(parent, this);
      // Being modal, this call blocks until the dialog is disposed, so the constructor returns
      // only after the dialog closes.
      setVisible(true);
   }

   /**
    * Create a tabbed pane to contain all of the tab content
    * @param parent Parent panel to contain the tabbed pane
    */
   private void buildTabs(JPanel parent)
   {
      tabbedPane = new JTabbedPane();
      // The tab order also fixes the clipboard order: user/system rows come first, then feature
      // rows.
      addUserAndSystemTab(tabbedPane);
      addFeaturesTab(tabbedPane);

      parent.add(tabbedPane, BorderLayout.CENTER);
   }

   /**
    * Create a tab specifying what features are included in the product
    * @param tabbedPane Parent tabbed pane that will contain the feature tab
    */
   private void addFeaturesTab(JTabbedPane tabbedPane)
   {
      // create tab
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(createHeaderPanel(), BorderLayout.NORTH);

      // create feature info panel
      JPanel featuresPanel = new JPanel();
      featuresPanel.setLayout(new ParagraphLayout(6,6,7,6,3,3));

      // add each feature and whether it is enabled
      FeatureManager featureGroup = session.getFeatureGroup();
      // Hidden features are still looked up, but they get no row and never reach the clipboard.
      for (BaseFeature feature : FeatureManager.getSortedDefaultFeatures())
      {
         final boolean flag = featureGroup.isFeatureEnabled(feature);

         // The color is asked for on every paint rather than fixed now, so it follows the current
         // theme. Enabled and disabled features get their colors from the captured flag.
         ColorProvider colorProvider = new ColorProvider()
         {
            @Override
            public Color getColor()
            {
               return InteleradTheme.getAboutFontFeatureEnableColor(flag);
            }
         };

         if (!feature.isHiddenFromUI())
         {
            addRow(featuresPanel, feature.getUIName(), flag ? ENABLED_TEXT : DISABLED_TEXT, colorProvider);
         }
      }

      // add the features panel to a scrollpane
      JScrollPane scrollPane = new JScrollPane(featuresPanel);
      panel.add(scrollPane, BorderLayout.CENTER);

      tabbedPane.addTab(FEATURES_TAB_LABEL, panel);
   }

   /**
    * Create a tab for the user and system information
    * @param tabbedPane The parent tabbed pane that will contain this tab
    */
   private void addUserAndSystemTab(JTabbedPane tabbedPane)
   {
      // create tab
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(createHeaderPanel(), BorderLayout.NORTH);

      // some site information we want to add later
      String siteInfo = session.getSiteInfo();
      String organizationCode = session.getOrganizationCode();

      JPanel featuresPanel = new JPanel();
      featuresPanel.setLayout(new ParagraphLayout(6,6,7,6,3,3));

      // add information for the user
      addInfoRow(featuresPanel,
         MessageFormat.format(Messages.getString("AboutDialog.DeviceVersion.Label"), CViewer.getProductName()),
         ProductInfo.getFullVersionWithPlatform()
      );
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.DeviceName.Label"), Messages.getString("AboutDialog.DeviceName"));
      IntelePacsUdi i = new IntelePacsUdi(ProductInfo.getVersion());
      // The UDI is shown wrapped in asterisks.
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.HibcUdi.Label"), MessageFormat.format("*{0}*", i));
      // An empty key gives a continuation line. On the clipboard it becomes padding spaces
      // followed by the value.
      addInfoRow(featuresPanel, "", Messages.getString("AboutDialog.HibcUdi.MultipleUse.Label"));

      addInfoRow(featuresPanel, Messages.getString("AboutDialog.Username.Label"), user.getUsername());
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.Name.Label"), MessageFormat.format("{0} {1}",
         user.getFirstName(), user.getLastName()));

      addExtraInfo(featuresPanel);

      // add information for the site
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.WebServer.Label"), session.getHost());
      // if the display information exists add it
      if (null != siteInfo && null != organizationCode)
      {
         String org = MessageFormat.format("{0} ({1})", siteInfo, organizationCode);
         addInfoRow(featuresPanel, Messages.getString("AboutDialog.Organization.Label"), org);
      }
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.ProxyHost.Label"), session.getProxyHost());
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.ProxyPort.Label"), String.valueOf(session.getProxyPort()));
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.SSL.Label"), session.useSsl() ? ENABLED_TEXT : DISABLED_TEXT);

      // add information for the client system
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.ScreenSize.Label"), MessageFormat.format("{0} x {1}",
         Math.round(GuiUtilities.getScreenSize().getWidth()), Math.round(GuiUtilities.getScreenSize().getHeight()))
      );
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.DisplayDevices.Label"),
         new Integer(GuiUtilities.getNumberOfDevices()).toString());
      addInfoRow(featuresPanel, Messages.getString("AboutDialog.NumberOfMonitors.Label"),
         new Integer(GuiUtilities.getNumberOfMonitors()).toString());

      // add the user info panel to a scrollpane in the tab
      panel.add(BorderLayout.CENTER, new JScrollPane(featuresPanel));
      tabbedPane.addTab(USER_SYSTEM_TAB_LABEL, panel);
   }

   /**
    * Add extra information to a panel
    * @param panel Parent panel that would contain the extra information
    */
   private void addExtraInfo(JPanel panel)
   {
      // Each element must be a Pair whose two parts are Strings. Any other type fails the casts
      // below.
      List oList = SystemInfo.getExtraInfo();

      for(int i=0; i<oList.size(); i++)
      {
         Pair oPair = (Pair)oList.get(i);
         addInfoRow(panel, (String)oPair.getFirst(), (String)oPair.getSecond());
      }
   }

   /**
    * Create the header panel with the product logo and the manufacturer information
    * @return The header panel
    */
   private static JComponent createHeaderPanel()
   {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(true);
      // Gray is used if the theme does not define this color.
      panel.setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.GRAY));
      panel.add(createProductLogoPanel(), BorderLayout.NORTH);
      panel.add(createManufacturerPanel(), BorderLayout.CENTER);
      return panel;
   }

   private static JPanel createManufacturerPanel()
   {
      JPanel oLogoPanel               = createManufacturerLogoPanel();
      JLabel oNameAddressLabel        = createHtmlLabel(Messages.getString("AboutDialog.ManufacturerName.HtmlLabel"));
      JLabel oAddressLabel            = createHtmlLabel(Messages.getString("AboutDialog.ManufacturerAddress.HtmlLabel"));
      JLabel oPhoneLabel              = createHtmlLabel(Messages.getString("AboutDialog.ManufacturerTelephone.HtmlLabel"));
      String buildDateString          = BuildDate.getBuildDateString();
      // A null build date shows an empty date. Otherwise only the first 11 characters are shown,
      // so a non-null string must be at least that long.
      JLabel oManufactureDateLabel    = createTextLabel(Messages.getString("AboutDialog.ManufactureDate.Label") + " " + (null != buildDateString ? buildDateString.substring(0, 11) : ""));
      JLabel oProductDescriptionLabel = createHtmlLabel(Messages.getString("AboutDialog.MedicalDevice.Label"));
      JPanel oCeLogoPanel             = createCeLogoPanel();
      JPanel oEuropeanRepPanel        = createEuropeanRepLogoPanel();
      JLabel oEuropeanRepPanelLabel   = createTextLabel(Messages.getString("AboutDialog.EuropeanAuthorizedRepresentative.HtmlLabel"));
      JLabel oAustralianSponsorLabel  = createTextLabel(Messages.getString("AboutDialog.AustralianSponsor.HtmlLabel"));
      JLabel oCopyrightLabel          = createHtmlLabel(ProductInfo.COPYRIGHT_NOTICE);

      JPanel oInfoPanel = new JPanel(new GridBagLayout());
      GridBagBuilder oBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(0,5,0,5)
         .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0);

      oInfoPanel.setOpaque(false);
      // The manufacturer logo spans rows 0-3 in column 0, and the name, address, phone and date
      // labels sit beside it in columns 1-2.
      oInfoPanel.add(oLogoPanel,           oBuilder.setLocation(0,0).setSize(1,4).setInsets(0,0,0,0).setFill(GridBagConstraints.BOTH, 0,0).getConstraints());
      oInfoPanel.add(oNameAddressLabel,    oBuilder.setLocation(1,0).setSize(2,1).setInsets(0,16,0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      oInfoPanel.add(oAddressLabel,        oBuilder.setLocation(1,1).setSize(2,1).setInsets(0,16,0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      oInfoPanel.add(oPhoneLabel,          oBuilder.setLocation(1,2).setSize(2,1).setInsets(0,16,0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      oInfoPanel.add(oManufactureDateLabel,   oBuilder.setLocation(1,3).setSize(2,1).setInsets(8,16,0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      oInfoPanel.add(oProductDescriptionLabel, oBuilder.setLocation(1,4).setSize(1,1).setInsets(0,16,0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      oInfoPanel.add(oCeLogoPanel,             oBuilder.setLocation(0,5).setFill(GridBagConstraints.BOTH, 0,0).getConstraints());
      oInfoPanel.add(oEuropeanRepPanel,        oBuilder.setLocation(0,6).setFill(GridBagConstraints.BOTH, 0,0).getConstraints());
      oInfoPanel.add(oEuropeanRepPanelLabel,   oBuilder.setLocation(1,6).setSize(1,1).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      oInfoPanel.add(oAustralianSponsorLabel,  oBuilder.setLocation(2,6).setSize(1,1).setInsets(0,24,0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      oInfoPanel.add(oCopyrightLabel,          oBuilder.setLocation(0,7).setInsets(5,5,3,5).setSize(3,1).getConstraints());

      return oInfoPanel;
   }

   private static JPanel createManufacturerLogoPanel()
   {
      JPanel oPanel = new JPanel(new GridBagLayout());
      oPanel.setOpaque(false);
      ImageIcon icon = IconLoader.loadScaledIcon("manufacturer-symbol.png", 1.0f);
      oPanel.add(new JLabel(icon),
         new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setSize(1,2).setLocation(0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      return oPanel;
   }

   private static JPanel createEuropeanRepLogoPanel()
   {
      JPanel oPanel = new JPanel(new GridBagLayout());
      oPanel.setOpaque(false);
      ImageIcon icon = IconLoader.loadScaledIcon("european_representative_white.png", 0.15f);
      oPanel.add(new JLabel(icon),
         new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setSize(1,1).setLocation(0,0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
      return oPanel;
   }

   private static JLabel createTextLabel(String text)
   {
      JLabel label = new JLabel(text);
      // White is the fallback when the theme lacks this color.
      label.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
      label.setFont(label.getFont().deriveFont(Font.PLAIN, 12));
      return label;
   }

   private static JLabel createHtmlLabel(String text)
   {
      JLabel label = new JLabel(text);
      label.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
      label.setFont(label.getFont().deriveFont(Font.PLAIN, 12));

      return label;
   }

   private static JPanel createCeLogoPanel()
   {
      JPanel oPanel = new JPanel(new GridBagLayout());
      oPanel.setOpaque(false);
      ImageIcon icon = IconLoader.loadScaledIcon("ce_logo_white.png", 0.40f);
      oPanel.add(new JLabel(icon),
         new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setSize(1,2).setInsets(15,0,5,0).setLocation(0,0).getConstraints());
      return oPanel;
   }

   private static JPanel createProductLogoPanel()
   {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(false);
      panel.add(new JLabel(Branding.getInstance().getProductLogo().getIcon()), BorderLayout.CENTER);
      return panel;
   }

   /**
    * Add a row of information to a panel
    * @param panel The panel that will contain the row of information
    * @param key The key for the row of information
    * @param value The value for the row of information
    */
   private void addInfoRow(JPanel panel, String key, String value)
   {
      ColorProvider colorProvider = new ColorProvider()
      {
         @Override
         public Color getColor()
         {
            return InteleradTheme.getAboutFontInfoColor();
         }
      };
      addRow(panel, key, value, colorProvider);
   }

   /**
    * Add a row of information to a panel
    * @param panel The panel that will contain the row of information
    * @param key The key for the row of information
    * @param value The value for the row of information
    * @param colorProvider Provides the color of the value text
    */
   private void addRow(JPanel panel, String key, String value, ColorProvider colorProvider)
   {
      // NEW_PARAGRAPH starts each key on a new line, and the value is placed after it on the same
      // line. The surrounding spaces pad only the displayed key; the recorded key stays unpadded.
      panel.add(new JLabel(MessageFormat.format(" {0}   ", key)), ParagraphLayout.NEW_PARAGRAPH);
      panel.add(new JLabel(value)
      {
         @Override
         public Color getForeground()
         {
            return colorProvider.getColor();
         }
      });
      // The raw key and value are stored, so the clipboard text never includes the display
      // padding.
      rows.add(new String[] { key, value });
   }

   /**
    * Add a button bar to a panel
    * @param mainPanel The parent panel that will contain the button bar
    */
   private void addButtonBar(JPanel mainPanel)
   {
      Box buttonBar = new Box(BoxLayout.X_AXIS);
      buttonBar.setBorder(new EmptyBorder(8,8,8,8));

      // add a glue at the beginning so we can center them
      buttonBar.add(Box.createGlue());

      closeButton = new JButton(Messages.getString("AboutDialog.Close.Button.Label"));
      closeButton.addActionListener(this);
      // Pressing Enter in the dialog triggers Close.
      getRootPane().setDefaultButton(closeButton);

      copyButton = new JButton(Messages.getString("AboutDialog.CopyToClipboard.Button.Label"));
      copyButton.addActionListener(this);
      buttonBar.add(copyButton);

      buttonBar.add(Box.createGlue());
      buttonBar.add(closeButton);
      buttonBar.add(Box.createGlue());

      mainPanel.add(buttonBar, BorderLayout.SOUTH);
   }

   /**
    * Clicked on the OK button
    */
   @Override
   public void ok()
   {
      // OK and Cancel both just dispose of the dialog, since there is nothing to apply.
      dispose();
   }

   /**
    * Clicked on the Cancel button
    */
   @Override
   public void cancel()
   {
      dispose();
   }

   /**
    * Take action for the given event
    * @param event The event to respond to
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      if (event.getSource() == closeButton)
         ok();

      // Separate checks are used because an event comes from only one source. An event from any
      // other source does nothing.
      if (event.getSource() == copyButton)
         copyToClipboard();
   }

   /**
    * Copy the information to the clipboard
    */
   private void copyToClipboard()
   {
      String[][] info = new String[rows.size()][];
      rows.toArray(info);

      // find the widest key
      int maxKeyLength = 0;
      for (int i=0; i<info.length; i++)
      {
         int w = info[i][0].length();
         if (w > maxKeyLength)
            maxKeyLength = w;
      }

      // construct a string with the information
      StringBuffer sb = new StringBuffer();
      for (int i=0; i<info.length; i++)
      {
         String key = info[i][0];
         String value = info[i][1];

         // append the key
         sb.append(key);

         // append enough spaces so the values line up
         int spaces = maxKeyLength-key.length()+2;
         while (spaces-- > 0)
            sb.append(" ");

         // append the value
         sb.append(value);
         sb.append("\n");
      }

      StringSelection s = new StringSelection(sb.toString());
      // Passing a null owner means this dialog is not told when the clipboard contents are
      // replaced.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, null);
   }

}
