/*
 * Marks a chat message as a request for the recipient's phone number. createPhoneRequest builds
 * such a message, and hasPhoneRequest detects one by namespace.
 */
package MelvaVo;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * An extension requesting the recipient's phone number.
 */
public class PhoneRequestActionExtension implements PacketExtension
{
	public static final String NAMESPACE = "com.syrobex.viewer.im.extensions.phoneRequestAction";
	public static final String ELEMENT_NAME = "phoneRequestAction";
	private static final String VERSION = "1.0";

	@Override
	public String getElementName()
	{
		return ELEMENT_NAME;
	}

	public String getNamespace()
	{
		return NAMESPACE;
	}

	/**
	 * Converts the phoneRequestAction into XML in the following format:
	 *
	 * <pre>
	 * <code>
	 * <phoneRequestAction version="1.0" xmlns="..."/>
	 * </code>
	 * </pre>
	 */
  public String toXML()
  {
    StringBuffer buf = new StringBuffer();
    // The element is self-closing and carries only its version and namespace; it holds no data.
    buf.append("<" + getElementName() + " version=\"" + VERSION + "\" xmlns=\"" + getNamespace() + "\"/>");
    return buf.toString();
  }

  public static boolean hasPhoneRequest(Message message)
  {
    return message.getExtension(NAMESPACE) != null;
  }

  public static Message createPhoneRequest()
  {
    Message message = new Message();
    // The text body travels next to the empty extension element, but hasPhoneRequest looks only at
    // the extension, not at this text.
    message.setBody("/me requests your phone number");
    message.addExtension(new PhoneRequestActionExtension());
    return message;
  }
}
