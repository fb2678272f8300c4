/*
 * Builds and reads chat messages that carry orders. createMessage attaches the same orders under
 * both the V2 and the legacy namespace, together with a readable text body. hasOrders and
 * getOrders look for either extension, and getOrders prefers V2.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.viewer.im.LocalizedStrings;
import com.syrobex.viewer.im.model.Order;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;
import org.jivesoftware.smack.packet.Message;

/**
 * Factory and convenience methods for order container message packets.
 */
public class OrderContainerExtensionUtils
{
    /**
     * Creates a message packet wrapper for a list of orders.
     */
    public static Message createMessage(Collection<Order> orders)
    {
        Message message = new Message();
        OrderContainerExtension extension = new OrderContainerExtension();
        // Both extensions get the same orders, so a receiver that reads only one of the two
        // namespaces still finds them.
        LegacyOrderContainerExtension legacyExtension = new LegacyOrderContainerExtension();

        extension.addOrders(orders);
        legacyExtension.addOrders(orders);

        // The body lists each order through a localized format string filled with patient name,
        // patient ID, accession number and PACS identifier in that order. The entries are joined
        // with a comma and a space.
        message.setBody("/me has sent you the following orders: " + StringJoin.collectionJoin(CollectionUtilities.collect(orders, new Transformer()
        {
            public Object transform(Object o)
            {
                Order order = (Order) o;

                StringBuffer sb = new StringBuffer();
                sb.append(String.format(LocalizedStrings.getString("OrderContainerExtensionUtils.LookAtOrder.OtherClients.Message"), order.getPatientName(), order.getPatientId(), order.getAccessionNumber(), order.getPacsIdentifier()));
                return sb.toString();
            }
        }), ", "));
        message.addExtension(extension);
        message.addExtension(legacyExtension);
        return message;
    }

    /**
     * Determines if a message contains an order.
     */
    public static boolean hasOrders(Message message)
    {
        // Only the namespace is matched here, while getOrders also matches the element name.
        boolean hasOrder = message.getExtension(OrderContainerExtension.NAMESPACE_V2) != null;
        boolean hasLegacyOrder = message.getExtension(LegacyOrderContainerExtension.LEGACY_NAMESPACE) != null;
        return hasOrder || hasLegacyOrder;
    }

    /**
     * Gets the orders in a message.
     */
    public static List<Order> getOrders(Message message)
    {
        // When both extensions are present, only the V2 orders are returned.
        OrderContainerExtension extension = (OrderContainerExtension) message.getExtension(OrderContainerExtension.ELEMENT_NAME, OrderContainerExtension.NAMESPACE_V2);
        if (extension != null)
        {
            return extension.getOrders();
        }

        LegacyOrderContainerExtension legacyExtension = (LegacyOrderContainerExtension) message.getExtension(LegacyOrderContainerExtension.LEGACY_ELEMENT_NAME, LegacyOrderContainerExtension.LEGACY_NAMESPACE);

        if (legacyExtension != null)
        {
            return legacyExtension.getOrders();
        }

        // With neither extension present the result is an immutable empty list rather than null.
        return Collections.emptyList();
    }
}
