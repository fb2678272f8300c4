/*
 * Pulls events from a parser placed at a broadcast element and collects the ids of recipient tags
 * into a new BroadcastIQ. It stops at the closing broadcast tag or at the end of the input.
 */
package MelvaVo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a {@code <broadcast xmlns="syrobex:broadcast:1">} stanza: the users, groups and
 * specialties listed in its {@code <to>} element become the recipients of a {@link BroadcastIQ}.
 */
public class BroadcastIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        BroadcastIQ iq = new BroadcastIQ();
        // Only children of a to element count, so group, specialty or user tags elsewhere in the
        // stanza are ignored.
        boolean inRecipients = false;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // A start tag without an id attribute is skipped, and unknown element names inside
                // to are ignored.
                String id = parser.getAttributeValue("", "id");
                if ("to".equals(name)) {
                    inRecipients = true;
                } else if (inRecipients && id != null) {
                    if ("group".equals(name)) {
                        iq.addGroupId(id);
                    } else if ("specialty".equals(name)) {
                        iq.addSpecialtyId(id);
                    } else if ("user".equals(name)) {
                        iq.addUserId(id);
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if ("to".equals(name)) {
                    inRecipients = false;
                } else if ("broadcast".equals(name)) {
                    return iq;
                }
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // When the input ends before the closing broadcast tag, the recipients read so far
                // are returned.
                return iq;
            }
        }
    }
}
