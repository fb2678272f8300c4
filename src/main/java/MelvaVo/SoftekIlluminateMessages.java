/*
 * Builds the XML text messages exchanged with the external application. Each public builder
 * creates a fresh DOM document whose root AppMessage holds an Event child naming the message. Most
 * builders then add a User element with CDATA credentials, and the patient messages also add
 * Patient and Study elements taken from the order id. The result is serialized to a UTF-8 string
 * without indentation, and configuration or transformer failures surface as XmlMessageException.
 * maskPassword replaces the password in such text with asterisks.
 */
package MelvaVo;

import Viewer.Layout.StudyTimelineEntry;

import XmlUtilities.XmlUtilities;

import com.syrobex.worklist.integration.OrderId;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoftekIlluminateMessages {

    
    /**
     * These are the values written into the Event element of each message.
     */
    private static final String LOGIN = "Login";
    private static final String LOGOUT = "Logout";
    public static final String ACK = "ack";
    public static final String ERROR = "error";
    private static final String OPEN_PATIENT = "OpenPatient";
    private static final String CLOSE_PATIENT = "ClosePatient";
    private static final String CLOSE = "Close";

    public static String loginMessage(String username, String password) throws XmlMessageException {

        Document document = newDocument();
        document.appendChild( userMessageElement( document, LOGIN , username, password) );

        return serialize(document);
    }

    public static String logoutMessage(String username, String password) throws XmlMessageException {

        Document document = newDocument();
        document.appendChild( userMessageElement( document, LOGOUT , username, password) );

        return serialize(document);
    }

    /**
     * The ack carries only the Event element, with no User credentials.
     */
    public static String ackMessage() throws XmlMessageException {
        
        Document document = newDocument();
        document.appendChild( appMessageElement( document, ACK) );

        return serialize(document);
    }

    public static String openPatientMessage(String username, String password, OrderId id) throws XmlMessageException {
        
        // <AppMessage>
        //   <Event>OpenPatient</Event>
        //   <User>
        //     <UserID><![CDATA[]]></UserID>
        //     <UserPwd><![CDATA[]]></UserPwd>
        //   </User>
        //   <Patient>
        //     <PatientID></PatientID>
        //   </Patient>
        //   <Study>
        //     <AccNumber></AccNumber>
        //   </Study>
        // </AppMessage>
        
        Document document = newDocument();
        // Child order follows the layout above (Event, then User, then Patient, then Study), since
        // each appendChild adds at the end.
        Element msg = userMessageElement( document, OPEN_PATIENT , username, password);
        msg.appendChild(patientElement(document, id.getPatientId()));
        msg.appendChild(studyElement(document, id.getAccessionNumber()));
        
        document.appendChild(msg);

        return serialize(document);
    }

    /**
     * Same structure as the open-patient message; only the Event text differs.
     */
    public static String closePatientMessage(String username, String password, OrderId id) throws XmlMessageException {
        
        Document document = newDocument();
        Element msg = userMessageElement( document, CLOSE_PATIENT , username, password);
        msg.appendChild(patientElement(document, id.getPatientId()));
        msg.appendChild(studyElement(document, id.getAccessionNumber()));
        
        document.appendChild(msg);

        return serialize(document);
    }

    /**
     * Close carries credentials but no patient or study.
     */
    public static String closeMessage(String username, String password) throws XmlMessageException {
        
        Document document = newDocument();
        document.appendChild( userMessageElement( document, CLOSE , username, password) );

        return serialize(document);
    }

    private static Element studyElement(Document document, String accNumber) {
        Element study = document.createElement( "Study" );
        Element accNumberElement = document.createElement( "AccNumber" );
        // createTextNode stores the raw text, and the serializer escapes characters such as < and
        // & on output.
        accNumberElement.appendChild( document.createTextNode( accNumber ) );
        study.appendChild( accNumberElement );
        return study;
    }

    private static Element patientElement(Document document, String patientId) {
        Element patient = document.createElement( "Patient" );
        Element patId = document.createElement( "PatientID" );
        patId.appendChild( document.createTextNode( patientId ) );
        patient.appendChild( patId );
        return patient;
    }

    private static Document newDocument() throws XmlMessageException {
        try {
            // A new factory and builder are made for each message, and the builder is used only to
            // create an empty document.
            return DocumentBuilderFactory.newInstance()
                                         .newDocumentBuilder()
                                         .newDocument();
        } catch (ParserConfigurationException e) {

                throw new XmlMessageException("Failed to generate XML", e);
        }
    }

    private static Element appMessageElement(Document document, String event) {
        Element appMsg = document.createElement( "AppMessage" );
        XmlUtilities.appendChildElement( document, appMsg, event, "Event" );
        return appMsg;
    }

    private static Element userMessageElement(Document document, String msgEvent, String username, String password) {
        Element appMsg = appMessageElement( document, msgEvent );
        appMsg.appendChild( userElement(document, username, password) );
        return appMsg;
    }

    /**
     * Credentials go into CDATA sections, so they are written as-is between <![CDATA[ and ]]>
     * rather than entity-escaped. maskPassword depends on that exact wrapping to find the
     * password.
     */
    public static Element userElement(Document document, String username, String password) {
        Element userName = document.createElement( "UserID" );
        userName.appendChild( document.createCDATASection( username ) );
        Element passElem = document.createElement( "UserPwd" );
        passElem.appendChild( document.createCDATASection( password ) );

        Element user = document.createElement( "User" );
        user.appendChild( userName );
        user.appendChild( passElem );
        return user;
    }
    
    public static String maskPassword(String xml)
    {
        // Group 1 keeps everything up to the password's CDATA start, group 3 keeps everything from
        // its closing ]]></UserPwd>, and group 2 is replaced. For example,
        // <UserPwd><![CDATA[123]]></UserPwd> inside a message becomes
        // <UserPwd><![CDATA[*****]]></UserPwd> with the rest unchanged. Because . does not match
        // line breaks, only a line holding the whole UserPwd element is changed.
        return xml.replaceAll("(.*<UserPwd><\\!\\[CDATA\\[)(.*)(\\]\\]></UserPwd>.*)", "$1*****$3");
    }
    
    private static String serialize(Document document) throws XmlMessageException {
        
        try {
            document.setXmlStandalone(true);
            DOMSource domSource = new DOMSource(document);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            
            TransformerFactory tf = TransformerFactory.newInstance();
            // A transformer made without a stylesheet copies the DOM unchanged into the writer.
            // UTF-8 is named as the output encoding, and no indentation whitespace is added.
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            
            transformer.transform( domSource, result);
            return writer.toString();
        } catch (TransformerException e) {

            throw new XmlMessageException("Failed to generate XML", e);
        }
    }
    
    /**
     * Prints each message kind built with sample credentials, plus the open-patient message after
     * masking. A StudyTimelineEntry is passed where an OrderId is expected.
     */
    public static void main(String[] args) throws XmlMessageException {
        
        String msg = loginMessage("demoUser", "123")   ;
        
        System.out.println(msg);
        
        msg = logoutMessage("demoUser", "123")   ;
        
        System.out.println(msg);
        
        StudyTimelineEntry orderId = new StudyTimelineEntry("patienId 123", "accNumber 123", null);

        msg = openPatientMessage("demoUser", "123", orderId)   ;
        
        System.out.println(msg);
        System.out.println("\nOBFUSCATED" + maskPassword(msg));

        msg = closePatientMessage("demoUser", "123", orderId)   ;
        
        System.out.println(msg);

        msg = closeMessage("demoUser", "123");
        
        System.out.println(msg);
    }
    
}
