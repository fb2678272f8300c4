/*
 * Builds an OrderContainerExtension from an orderContainer element. The version attribute of the
 * current tag is checked first. Only when it starts with "1." does the parser advance, adding one
 * order for each order start tag until the orderContainer end tag is reached.
 */
package MelvaVo;

import com.syrobex.viewer.im.xmpp.JidFactory;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A PacketExtensionProvider for the org.jivesoftware.smack library to create
 * instances of {@link OrderContainerExtension}.
 */
public class OrderContainerExtensionProvider implements PacketExtensionProvider
{
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception
    {
        OrderContainerExtension orderExtension = new OrderContainerExtension();

        // For example, version "2.0" or no version at all gives an extension with no orders,
        // returned without advancing the parser.
        if (!isVersion1(parser))
        {
            return orderExtension;
        }

        for (boolean done = false; !done; )
        {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (parser.getName().equals("order"))
                {
                    Map attributes = JidFactory.parseAttributes(parser);

                    // Values are passed in the order addOrder declares: accession number, patient
                    // ID, patient name, PACS identifier.
                    orderExtension.addOrder(
                        getValue(attributes, "accessionNumber"),
                        getValue(attributes, "patientId"),
                        getValue(attributes, "patientName"),
                        getValue(attributes, "pacsIdentifier")
                        );
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if (parser.getName().equals("orderContainer"))
                {
                    done = true;
                }
            }
        }

        return orderExtension;
    }

    private boolean isVersion1(XmlPullParser parser)
    {
        Map attributes = JidFactory.parseAttributes(parser);

        String version = getValue(attributes, "version");

        return version != null && version.startsWith("1.");
    }

    /**
     * Looks up an attribute, falling back to its lower-case name.
     */
    private static String getValue(Map<String, String> attributes, String attribute)
    {
        // For example, with only "patientid" present, a lookup of "patientId" misses the exact key
        // and returns the value under "patientid". If neither key is present the result is null.
        return attributes.containsKey(attribute) ? attributes.get(attribute) : attributes.get(attribute.toLowerCase());
    }
}
