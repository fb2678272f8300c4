package MelvaVo;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A PacketExtensionProvider for the org.jivesoftware.smack library to create
 * instances of {@link PhoneRequestActionExtension}
 */
public class PhoneRequestActionExtensionProvider implements PacketExtensionProvider
{
  public PacketExtension parseExtension(XmlPullParser parser) throws Exception
  {
    // The element carries no data, so the parser is not advanced and a fresh extension is
    // returned.
    return new PhoneRequestActionExtension();
  }
}
