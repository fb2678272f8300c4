/*
 * Attribute editor that ties an attribute value to exactly one template. It cannot be edited
 * directly. Applying it clears the value from any template that already holds it, then stores it
 * under this template's identifier, renamed if a new name is given.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Map;

public class TemplateAssociationEditor extends AbstractTemplateAttributesEditor
{
	public TemplateAssociationEditor(RoamingTemplate template, Map objectMap, RoamingTemplateAttributes attributes)
	{
		super(template, objectMap, attributes);
	}

	@Override
	public void applyValue(String newName)
	{
		// A null value removes this template's association instead of storing null.
		if (this.getAttributeValue() == null)
		{
			this.getAttributes().removeAttribute(this.getTemplate().getRoamingTemplateIdentifier(), this.getAttributeKey());
		}
		else
		{
			// Removes the same value from every template that holds it under this key, so after
			// the put only one template carries it.
			for (RoamingTemplateIdentifier key : this.getAttributes().getTemplateIdentifiers())
			{
				if (!this.getAttributeValue().equals(this.getAttributes().getAttribute(key, this.getAttributeKey())))
				{
					continue;
				}
				this.getAttributes().removeAttribute(key, this.getAttributeKey());
			}
			RoamingTemplateIdentifier newKey = this.getTemplate().getRoamingTemplateIdentifier();
			// A null name keeps the current identifier. Otherwise the attribute is stored under
			// the renamed identifier so it follows the template's new name.
			if (newName != null)
			{
				newKey = newKey.changeName(newName);
			}
			this.getAttributes().putAttribute(newKey, this.getAttributeKey(), this.getAttributeValue());
		}
		this.setTemplateName(newName);
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	@Override
	public String getValidationMessage()
	{
		// Base validation runs first. The validator is only consulted when the base check reports
		// no problem.
		String baseValidationMsg = super.getValidationMessage();
		if (baseValidationMsg != null)
		{
			return baseValidationMsg;
		}
		return this.getValidator().validateValue(this.getAttributeValue());
	}

	@Override
	public String getTitle()
	{
		return TemplateLocalization.localize("GeneralTemplateAttributesEditor.TemplateAssociation.MainAttribute.Title");
	}
}
