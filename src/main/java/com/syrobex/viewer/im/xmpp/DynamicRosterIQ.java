/*
 * Outgoing requests are built from items and written by getChildElementXML; incoming answers
 * become instances through the nested Provider, which the static block registers with Smack's
 * ProviderManager. Items parsed outside a batch go straight into the IQ's list, items inside one
 * go into the batch, and the batch joins the list at its closing tag.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the server for the details of roster contacts, and carries its answer:
 * <pre>
 * &lt;query xmlns="http://jabber.org/protocol/dynamic-roster"&gt;&lt;item jid="ann@example.org"/&gt;&lt;/query&gt;
 * </pre>
 * A batch wraps several items in a &lt;batch&gt; element.
 */
class DynamicRosterIQ extends IQ {
    static final String NAMESPACE = "http://jabber.org/protocol/dynamic-roster";
    static final String ELEMENT = "query";

    static {
        // Runs only when the class is first initialized, so the provider is registered no earlier
        // than the first use of this class.
        ProviderManager.getInstance().addIQProvider(ELEMENT, NAMESPACE, new Provider());
    }

    private final List<DynamicRosterItem> items = new ArrayList<>();

    DynamicRosterIQ() {
        setType(IQ.Type.GET);
    }

    /**
     * Clears earlier items, so the IQ carries exactly one item or one batch after this call.
     */
    void setItem(DynamicRosterItem item) {
        items.clear();
        items.add(item);
    }

    List<DynamicRosterItem> getItems() {
        return items;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">");
        for (DynamicRosterItem item : items) {
            buf.append(item.toXML());
        }
        return buf.append("</" + ELEMENT + ">").toString();
    }

    /**
     * Reads a dynamic roster answer, single items and batches alike.
     */
    static final class Provider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            DynamicRosterIQ iq = new DynamicRosterIQ();
            DynamicRosterBatch batch = null;
            SingleUserDynamicRosterItem item = null;
            SingleUserDynamicRosterItem.Property property = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("batch".equals(name)) {
                        batch = new DynamicRosterBatch();
                    } else if ("item".equals(name)) {
                        // An item element starts a new item from its jid attribute; without that
                        // attribute the address is null.
                        item = new SingleUserDynamicRosterItem(parser.getAttributeValue("", "jid"));
                    } else if (item != null) {
                        // Any other start tag inside an item selects the detail with that element
                        // name; an unknown name gives null, so its text is skipped.
                        property = SingleUserDynamicRosterItem.Property.forElement(name);
                    }
                } else if (event == XmlPullParser.TEXT) {
                    // Text with no item open or no detail selected, such as whitespace between
                    // elements, is ignored.
                    if (item != null && property != null) {
                        item.setProperty(property, parser.getText());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    // A closed item goes into the open batch when there is one, otherwise directly
                    // into the IQ.
                    if ("item".equals(name) && item != null) {
                        if (batch != null) {
                            batch.addItem(item);
                        } else {
                            iq.items.add(item);
                        }
                        item = null;
                    } else if ("batch".equals(name) && batch != null) {
                        iq.items.add(batch);
                        batch = null;
                    } else if (ELEMENT.equals(name)) {
                        return iq;
                    }
                    // Every end tag clears the selected detail, so text after a detail's close is
                    // not stored under it.
                    property = null;
                }
            }
        }
    }
}
