/*
 * Builds the XML body of a user-logged-in notification: a LoginID, the user's full name, one
 * UserRole per group and a generation timestamp under a UserLoggedIn root. The user and message
 * name come from the XmlMessage base class through its getters.
 */
package MelvaVo;

import UserXml.XmlUser;

import XmlUtilities.XmlUtilities;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserLoggedInMessage extends XmlMessage {

    private static final String messageType = "UserLoggedIn";

    public UserLoggedInMessage(String messageName, XmlUser user) {
        super(messageName, user);
    }

    @Override
    public byte[] createMessage() throws MessageGenerationException {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document xmlDocument = db.newDocument();

            Element root = xmlDocument.createElement(getRootElementName());
            xmlDocument.appendChild(root);

            // LoginID is filled with the message name given to the constructor, not with a field
            // of the user.
            XmlUtilities.appendChildElement(xmlDocument, root, getMessageName(), "LoginID");
            // Joined with one space; a null first or last name becomes the text "null" through
            // string concatenation.
            XmlUtilities.appendChildElement(xmlDocument, root, getUser().getFirstName() + " " + getUser().getLastName(), "UserName");
            // Adds one UserRole element per group, in list order, using each group's toString.
            for (Object role : getUser().getGroups().getGroupList()) {
                XmlUtilities.appendChildElement(xmlDocument, root, role.toString(), "UserRole");
            }

            // The timestamp element is appended after all the role elements.
            MessageFiles.addTimeGenerated(xmlDocument, root);

            String xmlString = XmlUtilities.emitXml(xmlDocument, getEncoding());
            return xmlString.getBytes();

        } catch (Exception e) {
            // Any failure, including a null user or group list, is wrapped so callers only deal
            // with MessageGenerationException.
            throw new MessageGenerationException("Failed to generate XML", e);
        }
    }


    @Override
    protected String getRootElementName() {
        return messageType;
    }
}
