/*
 * Holds orders for a Smack packet extension and writes them as one orderContainer element with
 * version 1.0 and one order child per stored order. Orders come in through addOrders or addOrder
 * and go out through getOrders. toXML calls getElementName and getNamespace rather than the
 * constants, so a subclass that overrides those changes the emitted element with no other change.
 */
package MelvaVo;

import com.google.common.collect.Sets;
import com.syrobex.viewer.im.model.Order;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A Smack extension for {@link Order}.
 */
class OrderContainerExtension implements PacketExtension
{
    public static final String NAMESPACE_V2 = "com.syrobex.viewer.im.extensions.orderContainer2";
    public static final String ELEMENT_NAME = "orderContainer";
    private static final String VERSION = "1.0";

    /**
     * In this hash set an order equal to one already held, by Order's equals, is not stored twice,
     * and the order in which toXML and getOrders see the orders is not fixed.
     */
    private Set<Order> orders = Sets.newHashSet();

    public OrderContainerExtension()
    {
    }

    @Override
    public String getElementName()
    {
        return ELEMENT_NAME;
    }

    public String getNamespace()
    {
        return NAMESPACE_V2;
    }

    /**
     * Converts the orderContainer into XML in the following format:
     *
     * <code>
     * <orderContainer version="1.0" xmlns="...">
     *   <order accessionNumber="abc" patientId="def" pacsIdentifier="ghi" patientName="jkl"/>
     * </orderContainer>
     * </code>
     */
    public String toXML()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("<" + getElementName() + " version=\"" + VERSION + "\" xmlns=\"" + getNamespace() + "\">");
        for (Order order : orders) {
            buf.append(orderToXml(order));
        }
        buf.append("</" + getElementName() + ">");
        return buf.toString();
    }

    void addOrders(Collection<Order> orders)
    {
        this.orders.addAll(orders);
    }

    void addOrder(String accessionNumber, String patientId, String patientName, String pacsIdentifier)
    {
        orders.add(new Order(accessionNumber, patientId, patientName, pacsIdentifier));
    }

    List<Order> getOrders()
    {
        // Returns a new list, so a caller changing it does not change the stored set.
        return new ArrayList<Order>(orders);
    }

    private static String orderToXml(Order order)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("<order ");
        buf.append("accessionNumber=").append(quote(order.getAccessionNumber())).append(" ");
        buf.append("patientId=").append(quote(order.getPatientId())).append(" ");
        buf.append("pacsIdentifier=").append(quote(order.getPacsIdentifier())).append(" ");
        // Attributes are written as accessionNumber, patientId, pacsIdentifier, patientName, which
        // differs from the constructor's argument order.
        buf.append("patientName=").append(quote(order.getPatientName())).append("/>");
        return buf.toString();
    }

    private static String quote(String text)
    {
        // Each value is XML-escaped by Smack and then wrapped in double quotes.
        return "\"" + StringUtils.escapeForXML(text) + "\"";
    }
}
