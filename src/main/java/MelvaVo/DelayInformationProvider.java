package MelvaVo;

import java.util.Date;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;

/**
 * PacketExtensionProvider for delay information.
 */
public class DelayInformationProvider implements PacketExtensionProvider
{
  /**
   * Parses a message and extracts off the date, sender and reason to make a DelayInformation object.
   */
  public PacketExtension parseExtension(XmlPullParser xmlPullParser) throws Exception
  {
    Date date;
    // SimpleDateFormat is not thread-safe, so every parse locks the shared instance.
    synchronized (DelayUtilities.DATE_FORMAT)
    {
      // The stamp is read in UTC, the zone XMPP delay stamps are given in.
      date = DelayUtilities.DATE_FORMAT.parse(xmlPullParser.getAttributeValue("", "stamp"));
    }
    DelayInformation delayInformation = new DelayInformation(date);
    delayInformation.setFrom(xmlPullParser.getAttributeValue("", "from"));
    // The element's text content becomes the reason.
    delayInformation.setReason(xmlPullParser.nextText());

    return delayInformation;
  }
}
