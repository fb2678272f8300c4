/*
 * Base for XML message builders. It holds the login id (as message name), the user, and an
 * optional order id for subclasses to render in createMessage, and it provides the shared encoding
 * name. The two-argument constructor leaves the order id null.
 */
package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.worklist.integration.OrderId;

/**
 * XML messages behave the same, differing only in their root element names.
 */
public abstract class XmlMessage implements MessageFactory
{
	private final String messageName;
	private final XmlUser user;
	private final OrderId orderId;
	
	public XmlMessage( final String messageName, final XmlUser user )
	{
		this( messageName, user, null );
	}
	
	public XmlMessage( final String messageName, final XmlUser user, final OrderId orderId )
	{
		this.messageName = messageName;
		this.user = user;
		this.orderId = orderId;
	}

	abstract protected String getRootElementName();
	
	protected String getMessageName()
	{
		return messageName;
	}
	
	protected XmlUser getUser()
	{
		return user;
	}

	protected OrderId getOrderId()
	{
		return orderId;
	}
	
	static String getEncoding()
	{
		return "Windows-1252";
	}
}
