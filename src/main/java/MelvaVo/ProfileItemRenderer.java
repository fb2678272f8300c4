/*
 * Renders one profile row by reconfiguring a single label for each row. It sets the profile name,
 * a tooltip about its template, the selection colors, an icon marking the profile in use and a
 * font that shows its state. The four fonts are derived once in the constructor, so each render
 * only picks among them.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

class ProfileItemRenderer extends JLabel {

	/**
	 * Both icons are 12 by 12, so rows with and without the in-use mark keep their text at the
	 * same offset.
	 */
	static final ImageIcon okIcon = IconLoader.loadIcon("ok.png", 12, 12);
	static final ImageIcon blankIcon = IconLoader.loadIcon("null-16.png", 12, 12);
	private Font boldFont;
	private Font plainFont;
	private Font italicFont;
	private Font boldItalicFont;

	public ProfileItemRenderer() {
		super();

		setOpaque(true);

		// The fonts come from the label's font at construction, so a later font change on the
		// label does not reach them.
		plainFont = getFont().deriveFont(Font.PLAIN);
		boldFont = plainFont.deriveFont(Font.BOLD);
		italicFont = plainFont.deriveFont(Font.ITALIC);
		boldItalicFont = plainFont.deriveFont(Font.BOLD | Font.ITALIC);
	}

	/**
	 * Returns this same label on every call, so its settings last only until the next row is
	 * rendered. Every property that differs between rows must therefore be set here.
	 */
	public Component renderItem(JList list, ProfileListItem item, boolean isSelected, boolean cellHasFocus) {
		setText(item.getProfileIdentifier().getProfileName());
		setToolTipText(getTooltipText(item));
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		setEnabled(list.isEnabled());
		setIcon(getStatusIcon(item));
		setFont(selectFont(item));
		return this;
	}

	private String getTooltipText(ProfileListItem item) {
		RoamingTemplateIdentifier templateIdentifier = item.getTemplateIdentifier();
		// Checks only whether a template identifier exists, while selectFont asks whether the
		// names match. A profile "Copy" on template "Base" therefore gets the template tooltip but
		// an italic font.
		return templateIdentifier != null
				? MessageFormat.format(
						ProfileMessages.localize("ProfileListItemRenderer.BackByTemplate.Tooltip.Text"),
						templateIdentifier.getTemplateName())
				: ProfileMessages.localize("ProfileListItemRenderer.NotBackedByTemplate.Tooltip.Text");
	}

	private ImageIcon getStatusIcon(ProfileListItem item) {
		if (item.isInUse()) {
			return okIcon;
		}

		return blankIcon;
	}

	/**
	 * Being in use adds bold and not being template-backed adds italic. For example, an in-use
	 * profile with no template is bold italic, and an idle template-backed one is plain.
	 */
	private Font selectFont(ProfileListItem item) {
		boolean inUse = false;
		boolean userCreated = false;

		if (item.isInUse()) {
			inUse = true;
		}

		if (!item.isBackedByTemplate()) {
			userCreated = true;
		}

		if (inUse && userCreated) {
			return boldItalicFont;
		}

		if (inUse) {
			return boldFont;
		}

		if (userCreated) {
			return italicFont;
		}

		return plainFont;
	}

	/**
	 * Swing passes a Graphics2D here, and the hint is set before super paints so that the label
	 * text is antialiased.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
	}
}
