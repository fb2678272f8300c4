package MelvaVo;

import XmlUtilities.XmlUtilities;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SecurView accepts commands as XML messages.  This
 * tool builds these messages.
 */
public class SecurViewMessageBuilder
{
    /** Used to encode the SecurView message. */
    private static final String ENCODING = "utf-8";
    /** XML element name: The SecurView password. */
    private static final String PASSWORD_ELEMENT = "PasswordXApp";
    /** XML element name: The SecurView login name. */
    private static final String LOGIN_NAME_ELEMENT = "LoginNameXApp";
    /** XML element name: The User information. */
    private static final String USER_ELEMENT = "User";
    /** XML element name: The Patient ID. */
    private static final String PATIENT_ID_ELEMENT = "PatientID";
    /** XML element name: The Patient. */
    private static final String PATIENT_ELEMENT = "Patient";
    /** XML element name: The Study Instance UID. */
    private static final String STUDY_INSTANCE_UID_ELEMENT = "StudyInstanceUID";
    /** XML element name: The Accession Number. */
    private static final String ACCESSION_NUMBER_ELEMENT = "AccessionNumber";
    /** XML element name: The Study ID. */
    private static final String STUDY_ID_ELEMENT = "StudyID";
    /** XML element name: The Study. */
    private static final String STUDY_ELEMENT = "Study";
    /** XML element name: The Event type. */
    private static final String EVENT_ELEMENT = "Event";
    /** XML element name: The message. */
    private static final String MESSAGE_ELEMENT = "Message";
    /** Event type: Login. */
    private static final String LOGIN_EVENT = "Login";
    /** Event type: Logout. */
    private static final String LOGOUT_EVENT = "Logout";
    /** Event type: Open Patient. */
    private static final String OPEN_PATIENT_EVENT = "OpenPatient";

    /** The login name to append to each message. */
    private final String loginName;
    /** The password to append to each message. */
    private final String password;

    /**
     * Constructs a SecurViewMessageBuilder.
     * @param loginName The login name that will be appended to each message.
     * @param password The password that will be appended to each message.
     */
    SecurViewMessageBuilder(final String loginName, final String password)
    {
        // Stored once, so every message from this instance carries the same credentials. Other
        // credentials need a new builder or the static overload.
        this.loginName = loginName;
        this.password = password;
    }

    /**
     * Builds a login message as a string.
     * @return The login message as a String.
     * @throws ParserConfigurationException Use of DocumentBuilder throws this.
     * @throws TransformerConfigurationException Use of Transformer throws this.
     * @throws TransformerException See {@link #toXmlString(Document)}.
     */
    public String buildLoginMessage()
        throws ParserConfigurationException,
               TransformerConfigurationException,
               TransformerException
    {
        // Result shape: a Message root holding Event with the text Login, then User with
        // LoginNameXApp and PasswordXApp. The calls here pass the text value before the element
        // name.
        Document doc = newDocument();
        Element message = doc.createElement(MESSAGE_ELEMENT);
        doc.appendChild(message);

        //Add the login event type to message
        XmlUtilities.appendChildElement(doc, message, LOGIN_EVENT, EVENT_ELEMENT);

        /*Add the user element to document*/
        appendUser(doc, message, loginName, password);

        return( toXmlString(doc) );
    }

    /**
     * Builds a logout message as a string.
     * @return The logout message as a String.
     * @throws TransformerConfigurationException Use of Transformer throws this.
     * @throws TransformerException See {@link #toXmlString(Document)}.
     * @throws ParserConfigurationException Use of DocumentBuilder throws this.
     */
    public String buildLogoutMessage()
        throws TransformerConfigurationException,
               TransformerException,
               ParserConfigurationException
    {
        // Same shape as the login message, with Logout as the event text.
        Document doc = newDocument();

        Element message = doc.createElement(MESSAGE_ELEMENT);
        doc.appendChild(message);

        //Add Logout event type to message
        XmlUtilities.appendChildElement(doc, message, LOGOUT_EVENT, EVENT_ELEMENT);

        //Add user element to message
        appendUser(doc, message, loginName, password);

        return (toXmlString(doc));
    }

    /**
     * Builds an open-patient message as a string that will cause SecurView to
     * open images for a specific patient.
     * @param patientId Patient identifier.
     * @param accessionNumber Accession number of a specific study.
     * @param studyId Study identifier.
     * @param studyInstanceUid Instance identifier of a specific study.
     * @return An open-patient message as a String.
     * @throws TransformerConfigurationException Use of Transformer throws this.
     * @throws ParserConfigurationException Use of DocumentBuilder throws this.
     * @throws TransformerException See {@link #toXmlString(Document)}.
     */
    public String buildOpenPatientMessage(
        final String patientId,
        final String accessionNumber,
        final String studyId,
        final String studyInstanceUid
    ) throws TransformerConfigurationException,
             ParserConfigurationException,
             TransformerException
    {
        // Delegates using the stored credentials. The static overload lets a caller supply
        // different ones.
        return buildOpenPatientMessage(
            patientId,
            accessionNumber,
            studyId,
            studyInstanceUid,
            this.loginName,
            this.password
        );
    }

    /**
     * Builds an open-patient message as a string that will cause SecurView to
     * open images for a specific patient.
     * @param patientId Patient identifier.
     * @param accessionNumber Accession number of a specific study.
     * @param studyId Study identifier.
     * @param studyInstanceUid Instance identifier of a specific study.
     * @param loginName The login name for SecurView.
     * @param password The SecurView password for the specified login name.
     * @return An open-patient message as a String.
     * @throws ParserConfigurationException Use of DocumentBuilder throws this.
     * @throws TransformerConfigurationException Use of Transformer throws this.
     * @throws TransformerException See {@link #toXmlString(Document)}.
     */
    protected static String buildOpenPatientMessage(
        final String patientId,
        final String accessionNumber,
        final String studyId,
        final String studyInstanceUid,
        final String loginName,
        final String password
    )
        throws ParserConfigurationException,
               TransformerConfigurationException,
               TransformerException
    {
        // Child order under Message is Event, User, Patient. Patient holds PatientID and then
        // Study. Study holds StudyID, AccessionNumber and StudyInstanceUID, in that order. For
        // example, an order from openOrder produces an empty StudyID element.
        Document doc = newDocument();

        Element message = doc.createElement(MESSAGE_ELEMENT);
        doc.appendChild(message);

        // add OpenPatient event type to message
        XmlUtilities.appendChildElement(doc, message, OPEN_PATIENT_EVENT, EVENT_ELEMENT);

        // add user element to message
        appendUser(doc, message, loginName, password);

        // add study element to patient's element
        Element study = doc.createElement(STUDY_ELEMENT);
        // add study id
        XmlUtilities.appendChildElement(doc, study, studyId, STUDY_ID_ELEMENT);
        // add accession number to study
        XmlUtilities.appendChildElement(doc, study, accessionNumber, ACCESSION_NUMBER_ELEMENT);
        // add StudyInstanceUID to study
        XmlUtilities.appendChildElement(doc, study, studyInstanceUid, STUDY_INSTANCE_UID_ELEMENT);

        //add patient pid element to document and to study element
        Element patientName = doc.createElement(PATIENT_ELEMENT);
        // Study is built first but attached after PatientID, so PatientID stays the first child of
        // Patient.
        XmlUtilities.appendChildElement(doc, patientName, patientId, PATIENT_ID_ELEMENT);
        patientName.appendChild(study);
        
        //add new patient element onto Message element
        message.appendChild(patientName);

        return( toXmlString(doc) );
    }

    /**
     * Add user-related information to the messages.
     * @param doc The DOM document.
     * @param elementOfInterest The element to which the user information is
     * appended.
     * @param loginName The login name.
     * @param password The password.
     * @throws TransformerConfigurationException If a failure to create
     * the CDATASection occurs.
     * @throws TransformerException If a failure to create the CDATASection
     * occurs.
     */
    protected static void appendUser(
        final Document doc,
        final Element elementOfInterest,
        final String loginName,
        final String password
    )
        throws TransformerConfigurationException,
               TransformerException
    {
        // add user element
        Element user = doc.createElement(USER_ELEMENT);

        // add login name to user
        Element xappLoginName = doc.createElement(LOGIN_NAME_ELEMENT);
        // The name and password are written as CDATA, so characters such as < and & appear
        // unescaped inside the element.
        xappLoginName.appendChild(doc.createCDATASection(loginName));
        user.appendChild(xappLoginName);

        // add password to user
        Element xappPassword = doc.createElement(PASSWORD_ELEMENT);
        xappPassword.appendChild(doc.createCDATASection(password));
        user.appendChild(xappPassword);

        //add user element to message
        elementOfInterest.appendChild(user);
    }

    /**
     * Create a new XML Document.
     * @return An empty XML document.
     * @throws ParserConfigurationException If the DocumentBuilderFactory
     * fails to produce a DocumentBuilder.
     */
    protected static Document newDocument()
        throws ParserConfigurationException
    {
        // A new factory and builder are made for each message, so no parser state is shared
        // between calls.
        DocumentBuilderFactory domFactory
            = DocumentBuilderFactory.newInstance();
        DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
        Document document = domBuilder.newDocument();
        // Marks the document as standalone. This affects the XML declaration when the document is
        // serialized.
        document.setXmlStandalone(true);
        return document;
    }

    /**
     * Turn an XML Document into a String.
     * @param doc The XML document.
     * @return A String of the specified XML document.
     * @throws TransformerConfigurationException If the XML cannot be emitted.
     * @throws TransformerException If the XML cannot be emitted.
     */
    protected static String toXmlString(final Document doc)
        throws TransformerConfigurationException,
               TransformerException
    {
        // Every message is emitted with the ENCODING name. The connector then converts the
        // returned string to bytes itself.
        return XmlUtilities.emitXml(doc, ENCODING);
    }
}
