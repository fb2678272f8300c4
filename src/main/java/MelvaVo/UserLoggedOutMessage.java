/*
 * Builds the logout XML. The UserLoggedOut root holds LoginID, UserName (the first and last name
 * joined by one space), one UserRole per group entry, and a TimeGenerated stamp. The document is
 * serialized with the base class's encoding name.
 */
package MelvaVo;

import static XmlUtilities.XmlUtilities.appendChildElement;
import static XmlUtilities.XmlUtilities.emitXml;

import UserXml.XmlUser;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UserLoggedOutMessage
 * 
 * Creates a UserLoggedOut element holding the LoginID, the UserName,
 * one UserRole element per group of the user and the TimeGenerated.
 */
public class UserLoggedOutMessage extends XmlMessage 
{
	static private final String rootName = "UserLoggedOut";

	public UserLoggedOutMessage( final String loginId, final XmlUser user )
	{
		super( loginId, user );
	}

	@Override 
	protected String getRootElementName()
	{
		return rootName;
	}

	@Override
	public byte[] createMessage() throws MessageGenerationException
	{
		// Any exception, including one from reading user or group data, is rewrapped as
		// MessageGenerationException with the original as cause.
		try
		{
			final DocumentBuilderFactory docu_factory = 
					DocumentBuilderFactory.newInstance();
			final DocumentBuilder  docu_build 
			= docu_factory.newDocumentBuilder();
			final Document document = docu_build.newDocument();

			final Element rootElement = 
					document.createElement( getRootElementName() );
			document.appendChild(rootElement);

			// The message name carries the login id given to the constructor.
			appendChildElement( document, rootElement, getMessageName(), "LoginID" );
			appendChildElement( document, rootElement,
					getUser().getFirstName() + " " + getUser().getLastName(), "UserName" );

			// Roles use each group entry's toString in list order. A user with no groups gets no
			// UserRole elements.
			for ( Object o: getUser().getGroups().getGroupList() )
			{
				appendChildElement( document, rootElement, o.toString(), "UserRole" );
			}

			MessageFiles.addTimeGenerated( document, rootElement );

			return emitXml( document, getEncoding() ).getBytes();
		}
		catch ( Exception e )
		{
			throw new MessageGenerationException( "Failed to generate XML", e );
		}
	}
	}
