package MelvaVo;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Wrapper for Broadcast IQ stanzas
 */
public class BroadcastIQ extends IQ
{
	private final Set<String> userIds = Sets.newHashSet();
	private final Set<String> groupIds = Sets.newHashSet();
	private final Set<String> specialtyIds = Sets.newHashSet();

	private final String body;
	private final String sender;

	/**
	 * Runs once, when the class is first loaded. Incoming broadcast IQs are parsed by this
	 * provider only after that point.
	 */
	static
	{
		ProviderManager.getInstance().addIQProvider("broadcast", "syrobex:broadcast:1", new BroadcastIQProvider());
	}

	/**
	 * Constructs an IQ with type GET with no sender and an empty body.
	 */
	public BroadcastIQ()
	{
		// The GET form sends only an empty broadcast tag. The sender, body and recipients are not
		// written.
		this(null, "", IQ.Type.GET);
	}

	/**
	 * Construct an IQ with type SET with the given sender and body
	 * @param sender The sender of the broadcast message.
	 * @param body The body of the broadcast message.
	 */
	public BroadcastIQ(String sender, String body)
	{
		this(sender, body, IQ.Type.SET);
	}

	/**
	 * Creates an IQ stanza of the given type.
	 * @param sender The sender of the broadcast message.
	 * @param body The body of the broadcast message.
	 * @param type The IQ type.
	 */
	private BroadcastIQ(String sender, String body, IQ.Type type)
	{
		this.sender = sender;
		this.body = body;
		this.setType(type);
	}

	/**
	 * Adds a userId a recipient of the message
	 * @param userId
	 */
	public void addUserId(String userId)
	{
		userIds.add(userId);
	}

	/**
	 * Adds a group id for a group that is to recieve the broadcast message
	 * @param groupId
	 */
	public void addGroupId(String groupId)
	{
		groupIds.add(groupId);
	}

	/**
	 * @return Set of group IDs that are supposed to recieve the message
	 */
	public Set<String> getGroupIds()
	{
		// A copy is returned, so callers cannot change the recipients.
		return Sets.newHashSet(groupIds);
	}

	/**
	 * Adds a speciality for a group that is to recieve the broadcast message
	 * @param speciality
	 */
	public void addSpecialtyId(String speciality)
	{
		specialtyIds.add(speciality);
	}

	/**
	 * @return Set of specialty IDs that are supposed to recieve the message
	 */
	public Set<String> getSpecialtyIds()
	{
		return Sets.newHashSet(specialtyIds);
	}


	/** {@inheritDoc} */
	@Override
	public String getChildElementXML()
	{
		Type type = getType();
		StringBuilder xml = new StringBuilder();
		// Any type other than SET or GET produces an empty child element.
		if (type == Type.SET)
		{
			xml.append(broadcastOpenTag())
				.append(buildRecipients())
				.append(buildMessage())
				.append(broadcastCloseTag());
		} else if (type == Type.GET)
		{
			xml.append(emptyBroadcastTag());
		}

		return xml.toString();
	}

	private String buildMessage()
	{
		Message message = new Message();
		message.setFrom(sender);
		// New packet and thread IDs are drawn on every call, so calling getChildElementXML twice
		// gives different XML.
		message.setPacketID(newPacketId());
		message.setType(Message.Type.chat);
		message.setThread(newThreadId());

		message.setBody(body);

		return message.toXML();
	}

	/**
	 * Package-private and overridable, so a subclass can supply fixed IDs.
	 */
	@VisibleForTesting
	String newThreadId()
	{
		return "inteleradbroadcast-" + nextID();
	}

	@VisibleForTesting
	String newPacketId()
	{
		return nextID();
	}

	private String buildRecipients()
	{
		// With no recipients at all, an empty to element is written without includeOfflineUsers.
		if (userIds.isEmpty() && groupIds.isEmpty() && specialtyIds.isEmpty())
		{
			return "<to/>";
		}

		StringBuilder xml = new StringBuilder();
		xml.append("<to includeOfflineUsers=\"true\" >");
		// Users are written before groups, and groups before specialties. Within each kind the
		// order follows hash-set iteration, and every ID is XML-escaped.
		for (String userId : userIds)
		{
			xml.append("<user id=\"" + StringEscapeUtils.escapeXml(userId) + "\"/>");
		}
		for (String groupId : groupIds)
		{
			xml.append("<group id=\"" + StringEscapeUtils.escapeXml(groupId) + "\"/>");
		}
		for (String speciality : specialtyIds)
		{
			xml.append("<specialty id=\"" + StringEscapeUtils.escapeXml(speciality) + "\"/>");
		}
		xml.append("</to>");
		return xml.toString();
	}

	private static String broadcastOpenTag()
	{
		return "<broadcast xmlns=\"syrobex:broadcast:1\">";
	}

	private static String broadcastCloseTag()
	{
		return "</broadcast>";
	}

	private static String emptyBroadcastTag()
	{
		return "<broadcast xmlns=\"syrobex:broadcast:1\"/>";
	}
}
