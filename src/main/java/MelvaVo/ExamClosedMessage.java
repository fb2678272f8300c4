/*
 * Builds the XML body of an exam-closed notification for one order, as a root element with a
 * MainExam child that holds the patient's MRN and accession number. The constructor hands the
 * message name, user and order to XmlMessage, and createMessage reads them back through its
 * getters.
 */
package MelvaVo;

import UserXml.XmlUser;

import XmlUtilities.XmlUtilities;

import com.syrobex.worklist.integration.OrderId;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExamClosedMessage extends XmlMessage {

    private static final String messageType = "ExamClosed";

    public ExamClosedMessage(String messageName, XmlUser user, OrderId orderId) {
        super(messageName, user, orderId);
    }

    @Override
    public byte[] createMessage() throws MessageGenerationException {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document xmlDocument = db.newDocument();

            Element root = xmlDocument.createElement(getRootElementName());
            xmlDocument.appendChild(root);

            Element mainExam = xmlDocument.createElement("MainExam");
            root.appendChild(mainExam);

            // Both values come from the order given to the constructor, with toString() applied to
            // each.
            XmlUtilities.appendChildElement(xmlDocument, mainExam, getOrderId().getPatientId().toString(), "MRN");
            XmlUtilities.appendChildElement(xmlDocument, mainExam, getOrderId().getAccessionNumber().toString(), "AccessionNumber");

            String xmlString = XmlUtilities.emitXml(xmlDocument, getEncoding());
            // The emitted text is turned into bytes with the JVM default charset.
            return xmlString.getBytes();

        } catch (Exception e) {
            throw new MessageGenerationException("Failed to generate XML", e);
        }
    }

    @Override
    protected String getRootElementName() {
        return messageType;
    }
}
