package MelvaVo;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * Helpers for the delay information of chat messages.
 */
public class DelayUtilities {

  /** Used to convert delay timestamps. */
  static final SimpleDateFormat DATE_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  static {
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /** Namespace of delayed delivery information. */
  public static final String NAMESPACE = "urn:xmpp:delay";
  /** Element name of delayed delivery information. */
  public static final String ELEMENT_NAME = "delay";

  /**
   * From a message with a PacketExtension in the jabber:x:delay namespace
   * @param message Message to parse
   * @return DelayInformation extracted from message or null if not applicable
   */
  public static DelayInformation getDelayInformation(Message message)
  {
    // Looks up the older x element in jabber:x:delay, not the NAMESPACE and ELEMENT_NAME declared
    // here. Returns null when the message has none.
    return (DelayInformation) message.getExtension("x", "jabber:x:delay");
  }
}
